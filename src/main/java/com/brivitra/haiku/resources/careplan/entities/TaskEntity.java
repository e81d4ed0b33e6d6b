package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.switchboard.Entity;

import java.util.List;

/**
 * A task within a goal's taskList. There is no id-based hashCode override here, unlike goals and
 * interventions.
 */
public final class TaskEntity extends Entity {
    /** The internal Id for this task record*/
    public String id;
    
    /** The display name to use */
    public String displayName;
    
    /** The priority for this task, for example: High or Low */
    public String priority;
    
    /** The date on which this task is due */
    public String dueDate;
    
    /** The date on which this task was marked as complete */
    public String completedDate;
    
    /** The status of a task, e.g. Completed, In Progress and Unknown */
    public String status;
    
    /** The outcome of a Task e.g., Progressing, Declined training. */
    public String outcome;
    
    /** A detailed description of the task */
    public List<String> descriptionNote;
    
    /** Formatted rich-text description of the task. */
    public List<String> formattedDescription;
    
    /** Has this task's note been edited by the user in this session? */
    public boolean noteEdited;
    
    /** Has this task been edited by the current user? */
    public boolean lastEditedByCurrentUser;
    
    /** This task's previous state */
    public String previousState;

    /**
     * Back-reference to the goal that owns this task. It is transient, so default Java
     * serialization skips it and it must be reassigned after deserializing.
     */
    public transient GoalEntity parentGoal;

    /** Whether to display this task with an error state */
    public boolean dirty;    
    
    
    
}
