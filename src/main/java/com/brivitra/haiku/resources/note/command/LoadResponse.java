/*
 * Reply to loading a note: the note record, its type defaults, the default action and service, the
 * sharing flags and which save actions are allowed. Settings arrive here as a string map, not as a
 * NoteSettings object.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Map;

@RecordClass(name = "Epic.Mobile.NotesEntry.LoadNote.Response")
@Exposed(1)
final class LoadResponse
{
    public Note Note;
    public ECFNoteType NoteType;
    public Map<String, String> NoteSettings;
    public GenericCategory DefaultAction;
    public GenericCategory DefaultService;
    public NoteSharingSetting NoteSharingSetting;
    public boolean CanSignAtCloseEncounter;
    public boolean CanPend;
    public boolean CanSign;
    public boolean CanShare;
    public String ErrorMessage;
    public String EncounterDescription;
}
