/*
 * Record describing a patient's notes of one type: their IDs, which note to open or edit by
 * default, the creation and auto-open flags, and the error and empty-list messages.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.NotesEntry.MyNoteInfo")
@Exposed(1)
final class MyNoteInfoECF implements Serializable
{
    public String[] NoteIDs;
    public String DefaultOpenNoteID;
    public String DefaultEditNoteID;
    public boolean CanCreate;
    public boolean AutoCreateNote;
    public boolean AlwaysAutoOpen;
    public String NoteType;
    public int Mode;
    public String ErrorTitle;
    public String ErrorMessage;
    public String EmptyMessage;
    public int Result;
}
