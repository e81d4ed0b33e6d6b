/*
 * Reply that sets up a new note: the offered types and their defaults, the created encounter, a
 * unique key, permission flags, the sharing setting and error fields.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Map;

@RecordClass(name = "Epic.Mobile.NotesEntry.InitializeNewNote.Response")
@Exposed(1)
final class NewNoteResponse
{
    public GenericCategory[] NoteTypes;
    public ECFNoteType[] AvailableNoteTypes;
    public String DefaultNoteType;
    public Encounter CreatedEncounter;
    /**
     * Default action for each note type, keyed by string. NoteSettings here is a string map, as in
     * LoadResponse.
     */
    public Map<String, GenericCategory> NoteTypeDefaultActions;
    public Map<String, String> NoteSettings;
    public String NoteUniqueKey;
    /**
     * There is one Hide array for each NoteAction constant: Sign, Share, Pend and SignCloseEnc.
     */
    public String[] HideSignTypes;
    public String[] HideShareTypes;
    public String[] HidePendTypes;
    public String[] HideSignCloseEncTypes;
    public boolean CanCreateNote;
    public boolean CanCreateLetter;
    public boolean CanPendNote;
    public boolean CanSignNote;
    public boolean CanShareNote;
    public boolean CanSignAtCloseEnc;
    public GenericCategory DefaultAction;
    public GenericCategory DefaultService;
    public NoteSharingSetting NoteSharingSetting;
    public int BTG;
    public String BTGMessage;
    public String ErrorReason;
}
