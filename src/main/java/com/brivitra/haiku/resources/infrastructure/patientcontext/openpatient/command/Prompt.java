/*
 * Prompt record from the encounter details response; EncounterDetailsMapper turns its non-null
 * button titles into actions, reading only the first of OtherButtonTitles.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Core.Prompt")
final class Prompt {
    public int Type;
    public String Title;
    public String Message;
    public String AcceptButtonTitle;
    public String CancelButtonTitle;
    public String[] OtherButtonTitles;
}
