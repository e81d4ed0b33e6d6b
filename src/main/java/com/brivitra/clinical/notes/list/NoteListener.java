/*
 * Callback contract for the two note-status choices a note list reports.
 */
package com.brivitra.clinical.notes.list;

public interface NoteListener {
    public void onSignedNotesSelected();
    public void onIncompleteNotesSelected();
}
