/*
 * Serialized record of a note type's defaults. It has NoteType's category, sensitivity, date and
 * sharing fields but none of its action fields.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@RecordClass(name = "Epic.Mobile.NotesEntry.NoteType")
@Exposed(1)
final class ECFNoteType
{
    public GenericCategory Type;
    public boolean SensitiveByDefault;
    public boolean SensitivityEnabled;
    public boolean SensitivityLocked;
    public Date DefaultDateOfService;
    public int DefaultSharingStatus;
}
