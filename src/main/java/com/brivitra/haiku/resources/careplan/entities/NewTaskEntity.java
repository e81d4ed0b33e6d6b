package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.switchboard.Entity;

/** 
 * An entity containing all information necessary to create a new task.
 */
public final class NewTaskEntity extends Entity {
    /** The goal that this task will be a part of, once created */
    public GoalEntity goal;
    
    /** The record ID of the care plan */
    public String carePlanRecordID;

    /** The TemplateID of the task */
    public String taskTemplateID;
    
    /** The RecordID of the problem that this task will be a part of, once created */
    public String problemRecordID;
}
