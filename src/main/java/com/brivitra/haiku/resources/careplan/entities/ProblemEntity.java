package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.switchboard.Entity;

import java.util.List;

/** An entity representing a problem inside a care plan */
public final class ProblemEntity extends Entity {
    /** The internal ID for this problem */
    public String id;
    
    /** The display name to use */
    public String displayName;
    
    /** The priority for this problem, for example: High or Low */
    public String priority;
    
    /** The date on which this problem started */
    public String startDate;
    
    /** Whether to display this problem with an error state */
    public boolean dirty;
    
    /** The list of goals on this problem */
    public List<GoalEntity> goalList;
    
    /** Whether this problem has new tasks (tasks that have not yet been committed to the server) */
    public boolean hasNewTasks;
    
    /** Whether this problem has any dirty elements (errors) */
    public boolean hasDirtyElements;
    
    /** A detailed description of the problem */
    public List<String> descriptionNote;
    
    /** The date on which this problem resolved (or the empty string) */
    public String resolvedDate;
    
    /** A list of interventions for this problem */
    public List<InterventionEntity> interventionList;
    
    /** The date on which this problem was marked as a mistake (or the empty string) */
    public String deletionDate;
    
    /** This problem's rich text formatted description */
    public List<String> formattedDescription;
    
    /** Has this problem been edited by the user in this session? */
    public boolean noteEdited;
    
    /** Has this problem been edited by the current user? */
    public boolean lastEditedByCurrentUser;
    
    /** This problem's previous state */
    public String previousState;
    
    /** A reference to the parent care plan */
    public transient CarePlanEntity parentCarePlan;
    
    /** Whether this problem is new */
    public boolean isNew;

    /** Error title for this problem.*/
    public String errorTitle;

    /**
     * Error message paired with errorTitle above. This is the same title and message pair that
     * OverallCarePlanEntity uses for the text shown when the care plan is locked, but this pair is
     * scoped to a single problem. doNotLockDown below likewise mirrors the care plan level flag.
     */
    public String errorMessage;
    /** The lock down settings for this problem. */
    public boolean doNotLockDown;
}
