/*
 * Category nested in BTGReason; the prompt mapper copies Title to Name and Abbreviation to
 * Description, and keeps Value.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.GenericCategoryEntity")
@Exposed(1)
final class GenericCategory {

    public String Title;
    public String Abbreviation;
    public String Value;
}
