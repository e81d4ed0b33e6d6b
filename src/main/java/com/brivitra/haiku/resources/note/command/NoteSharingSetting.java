/*
 * Four sharing flags sent with load and new-note replies. They match the first four sharing fields
 * of NoteSettings.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.NotesEntry.NoteSharingSetting")
@Exposed(1)
final class NoteSharingSetting
{
    public boolean CanShareWithPatient;
    public boolean ShowBlockPop;
    public boolean HideSensitiveNote;
    public boolean ReasonFreeTextEnabled;
}
