/*
 * Maps names used by the notes screens to view ids from the shared R.id table, giving each id a
 * constant in this package. Most names match their resource name, but some are renamed in camel
 * case, for example editNote for edit_note and hpSourceNotesList for hp_source_notes_list, so
 * search by both forms.
 */
package com.brivitra.clinical.notes;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class NoteEntryIds {
    /**
     * NEW_NOTE and newNote hold the same id, R.id.new_note, so a check against either one matches
     * the same view or item.
     */
    public static final int NEW_NOTE = R.id.new_note;
    public static final int create_interval_note_item = R.id.create_interval_note_item;
    public static final int default_note_type_checkbox = R.id.default_note_type_checkbox;
    public static final int default_note_type_section = R.id.default_note_type_section;
    public static final int editNote = R.id.edit_note;
    public static final int extra_section = R.id.extra_section;
    public static final int hpSourceNotesCountText = R.id.hp_source_notes_count_text;
    public static final int hpSourceNotesEmptyText = R.id.hp_source_notes_empty_text;
    public static final int hpSourceNotesList = R.id.hp_source_notes_list;
    public static final int incompleteButton = R.id.incomplete_button;
    public static final int interval_hidden_menu_item = R.id.interval_hidden_menu_item;
    public static final int interval_shown_menu_item = R.id.interval_shown_menu_item;
    public static final int loading_view = R.id.loading_view;
    /**
     * The names with a menu_ prefix are still R.id values, not menu resources; the menu resources
     * are in NoteEntryMenus.
     */
    public static final int menu_cancel_new_note = R.id.menu_cancel_new_note;
    public static final int menu_cancel_note_edit = R.id.menu_cancel_note_edit;
    public static final int menu_note_settings = R.id.menu_note_settings;
    public static final int menu_pend = R.id.menu_pend;
    public static final int menu_sign = R.id.menu_sign;
    public static final int menu_sign_close_encounter = R.id.menu_sign_close_encounter;
    public static final int newNote = R.id.new_note;
    public static final int note_body = R.id.note_body;
    public static final int note_content = R.id.note_content;
    public static final int note_date_text = R.id.note_date_text;
    public static final int note_entry_container = R.id.note_entry_container;
    public static final int note_header = R.id.note_header;
    public static final int note_type_intro_text = R.id.note_type_intro_text;
    public static final int note_type_section = R.id.note_type_section;
    public static final int note_type_spinner = R.id.note_type_spinner;
    public static final int offlineIndicator = R.id.offline_indicator;
    public static final int refresh = R.id.refresh;
    public static final int service_section = R.id.service_section;
    public static final int service_spinner = R.id.service_spinner;
    public static final int signedButton = R.id.signed_button;
    public static final int source_note_added = R.id.source_note_added;
    public static final int source_note_author = R.id.source_note_author;
    public static final int source_note_date = R.id.source_note_date;
    public static final int source_note_status = R.id.source_note_status;
    public static final int source_note_type = R.id.source_note_type;
    public static final int toolbar = R.id.toolbar;
}
