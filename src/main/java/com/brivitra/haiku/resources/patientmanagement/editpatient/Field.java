package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

/**
 * Wire form of a demographic field. Key, Status and Requirement are raw ints here, while
 * FieldEntity holds them as enums.
 */
@RecordClass(name="Epic.Mobile.Demographics.Field")
@Exposed(1)
final class Field {
    public int Key, Status, Requirement;
    public String Label, RequirementGroup, Values[];
    public boolean MultipleResponse, Required;
    public GenericCategory CategoryValues[];
}
