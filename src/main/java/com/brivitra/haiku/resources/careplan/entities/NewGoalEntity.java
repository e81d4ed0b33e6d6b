package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.switchboard.Entity;

/** 
 * An entity containing all information necessary to create a new goal.
 */
public final class NewGoalEntity extends Entity {
    /** The problem that this goal will be a part of, once created */
    public ProblemEntity problem;
    
    /** The record ID of the care plan */
    public String carePlanRecordID;

    /** The TemplateID of the goal */
    public String goalTemplateID;
}
