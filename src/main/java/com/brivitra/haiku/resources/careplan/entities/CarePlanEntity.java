package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.switchboard.Entity;

import java.util.List;

/** A care plan in a patient's chart
 *
 */
public final class CarePlanEntity extends Entity {
    /** The internal ID for this care plan */
    public String id;
    
    /** The type of care plan this is; for example, Hospital CarePlan or Home Care Plan */
    public String type;
    
    /** Problems associated with this care plan */
    public List<ProblemEntity> problemList;
    
    /** A human-readable name for the type of care plan this is */
    public String displayName;
    
    /** The CSN associated with this care plan */
    public String csn;
}
