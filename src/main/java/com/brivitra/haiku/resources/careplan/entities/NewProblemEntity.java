package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.switchboard.Entity;

/** 
 * An entity containing all information necessary to create a new problem.
 */
public final class NewProblemEntity extends Entity {
    /** The record ID of the care plan */
    public String carePlanRecordID;

    /** The TemplateID of the problem */
    public String problemTemplateID;
}
