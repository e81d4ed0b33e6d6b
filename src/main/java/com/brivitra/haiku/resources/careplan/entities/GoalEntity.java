package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.switchboard.Entity;

import java.util.List;

/** An entity representing a goal inside a care plan problem.
 *
 */
public final class GoalEntity extends Entity {
    /** The internal ID for this goal */
    public String id;
    
    /** The display name to use */
    public String displayName;
    
    /** The expected end date, to be displayed to the user */
    public String expectedEndDate;
    
    /** Whether to display this goal with an error state */
    public boolean dirty;
    
    /** The priority for this goal, for example: High or Low */
    public String priority;
    
    /** A second-level status text for the goal (i.e., Met, Not met, Partially met, etc.) */
    public String status;
    
    /** Progression toward the goal */
    public String progress;
    
    /** A free text description of the progress towards achieving the goal */
    public String recentProgress;
    
    /** The date which the recent progress was recorded */
    public String recentProgressDate;
    
    /** The legal outcomes for the goal, given its status */
    public List<String> progressOptions;
    
    /** A detailed description of the goal */
    public List<String> formattedDescription;
    
    /** Has this goal been edited by the user in this session? */
    public boolean noteEdited;
    
    /** Has this goal been edited by the current user? */
    public boolean lastEditedByCurrentUser;
    
    /** This goal's previous state */
    public String previousState;

    /** The goal's outcome */
    public String outcome;
    
    /** Barriers to achieving this goal */
    public List<GenericCategoryEntity> barriers;
    
    /** The list of tasks for this goal */
    public List<TaskEntity> taskList;
    
    /** A list of interventions tied to this goal */
    public List<InterventionEntity> interventionList;
   
    /** A reference to the parent problem */
    public transient ProblemEntity parentProblem;
    
    /** Is this goal a long-range goal? */
    public boolean isLongRangeGoal;
    
    /** If set, the id of the long-range goal linked to the current goal */
    public String linkedLongRangeGoalID;
    
    /** If this is a long-range goal, indicates if it has any unsent short-term goal links */
    public boolean hasUnsentLinkedShortTermGoals;
    
    /** Whether this goal is new */
    public boolean isNew;
    /** A free text description note for this goal */
    public List<String> descriptionNote;
    /** The goal's start date */
    public String startDate;
    /** The date the goal is earliest possible to be completed. */
    public String earliestPossibleEndDate;
    /** The date the goal is resolved. */
    public String resolvedDate;
    
    // Hash code based on the goal's ID
    @Override public int hashCode() { return id == null ? 0 : id.hashCode(); }
    
    /** Visit note for this goal */
    public List<String> visitNote;
}
