package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.haiku.resources.common.entity.RecordEntity;
import com.brivitra.switchboard.Entity;

import java.util.List;

/**
 * An intervention within a care plan, reachable from a problem or a goal. The parent references
 * are transient, so default Java serialization skips them. hashCode uses only id, so id must be
 * non-null before the entity is hashed, or a NullPointerException follows; a changed id also moves
 * the entity to a different hash bucket.
 */
public final class InterventionEntity extends Entity {
    /** The internal ID for this intervention record */
    public String id;
    
    /** The display name to use */
    public String displayName;
    
    /** Whether this intervention is completed */
    public boolean completed;
    
    /** Whether this intervention is deferred */
    public boolean deferred;
    
    /** The scheduled status of this entity */
    public String scheduledStatus;
    
    /** The variance codes on this intervention */
    public String variance;
    
    /** A free text description of the variance codes */
    public String otherVariance;
    
    /** Whether to display this intervention with an error state */
    public boolean dirty;
    
    /** A free text description of the progress towards an intervention */
    public List<String> descriptionNote;
    
    /** The default note for this intervention */
    public List<String> defaultNote;
    
    /** Has this intervention been edited by the current user? */
    public boolean lastEditedByCurrentUser;
    
    /** This intervention's previous state */
    public String previousState;
    
    /** A reference to the parent goal */
    public transient GoalEntity parentGoal;
    
    /** A reference to the parent problem */
    public transient ProblemEntity parentProblem;
    
    /** Start date */
    public String startDate;
    /** End date */
    public String resolvedDate;
    // Hash code based on the intervention's ID
    @Override public int hashCode() { return id == null ? 0 : id.hashCode(); }
    
    /** Frequency information about this intervention */
    public RecordEntity frequency;

    /** Visit note for this intervention */
    public List<String> visitNote;
}
