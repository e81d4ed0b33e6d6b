/*
 * Data-only entity describing a note lookup outcome: an EDMyNoteResult code, error text, create
 * and auto-open flags, note IDs, default open and edit notes with their summaries, a note type and
 * a mode.
 */
package com.brivitra.haiku.resources.note.entity;

import com.brivitra.switchboard.Entity;

@SuppressWarnings("serial")
public final class EDMyNoteInfo extends Entity {
    public EDMyNoteResult Result;
    public String ErrorTitle;
    public String ErrorMessage;
    public boolean CanCreate;
    public boolean AlwaysAutoOpen;
    public String EmptyMessage;
    public String[] NoteIDs;
    public String DefaultOpenNoteID;
    public NoteSummary DefaultOpenNoteSummary;
    public String DefaultEditNoteID;
    public NoteSummary DefaultEditNoteSummary;
    public String NoteType;
    public int Mode;
    public boolean AutoCreateNote;
}
