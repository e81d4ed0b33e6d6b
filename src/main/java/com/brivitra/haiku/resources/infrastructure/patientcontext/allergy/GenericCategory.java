/*
 * Holds a category with abbreviation, title and value as received inside an allergy, and the
 * mapper copies all three into a GenericCategoryEntity.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.allergy;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.GenericCategory")
final class GenericCategory implements Serializable
{
    public String Abbreviation;

    public String Title;

    public String Value;
}
