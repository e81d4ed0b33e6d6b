/*
 * Serialized encounter record carrying a description, identifiers, type and status flags. It is
 * package-private and separate from the common Encounter entity that NoteSettings refers to.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.Clinical.Encounter")
@Exposed(1)
final class Encounter
{
    public String Description;
    public String DAT;
    public String InpID;
    public int MTZStatus; // TODO Can this be changed to an enum?
    public String Type;
    public String PatientMRN;
    public boolean Future;
    public boolean Closed;
    public boolean Inpatient;
    public Boolean HOV;
}
