/*
 * Wire form of one name/value detail, copied field by field by toAdditionalDetails.
 */
package com.brivitra.haiku.resources.audit.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.Auditing.AdditionalDetails")
@Exposed(1)
final class AdditionalDetails {
    public String Name;
    public String Value;
}
