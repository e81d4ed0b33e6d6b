package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

/**
 * Wire record of one category option, made of title, value and abbreviation strings.
 */
@RecordClass(name="Epic.Mobile.GenericCategory")
@Exposed(1)
final class GenericCategory {
    public String Title, Value, Abbreviation;
}
