/*
 * Gives the notes code constants for its layout resources from R.layout. Three are renamed in
 * camel case, such as notesFooter for notes_footer.
 */
package com.brivitra.clinical.notes;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class NoteEntryLayouts {
    public static final int fragment_note_entry = R.layout.fragment_note_entry;
    public static final int hpSourceNotesFragment = R.layout.hp_source_notes_fragment;
    public static final int hp_source_note_row = R.layout.hp_source_note_row;
    public static final int note_settings_dialog = R.layout.note_settings_dialog;
    public static final int notesFooter = R.layout.notes_footer;
    public static final int notes_entry_activity = R.layout.notes_entry_activity;
    public static final int sectionHeader = R.layout.section_header;
}
