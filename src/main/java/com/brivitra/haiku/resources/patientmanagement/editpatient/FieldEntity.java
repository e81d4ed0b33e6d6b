package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.switchboard.Entity;

/**
 * Entity form of Field with typed enums. Field's boolean Required has no counterpart here.
 */
public final class FieldEntity extends Entity {
    public DemographicFieldKey Key;
    public DemographicFieldStatus Status;
    public DemographicRequirement Requirement;
    public String Label;
    public String RequirementGroup;
    public String[] Values;
    public boolean MultipleResponse;
    public GenericCategoryEntity[] CategoryValues;
}
