/*
 * Holds constants for the notes screens' string resources from R.string. The names come in three
 * forms: upper case, as in AUTHOR_NAME for author_name; camel case, as in noNotesCanCreate; and
 * the plain resource name. Several resources have two constants, so pointing one constant at a new
 * string leaves its twin on the old one.
 */
package com.brivitra.clinical.notes;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class NoteEntryStrings {
    public static final int AUTHOR_NAME = R.string.author_name;
    public static final int AUTHOR_TYPE = R.string.author_type;
    public static final int ENCOUNTER_TYPE = R.string.encounter_type;
    public static final int NOTE_TYPE = R.string.note_type;
    /**
     * NO_NOTES and noNotes both hold R.string.no_notes.
     */
    public static final int NO_NOTES = R.string.no_notes;
    public static final int NO_NOTE_SELECTED = R.string.no_note_selected;
    public static final int PEND = R.string.pend;
    public static final int REPORT_TITLE = R.string.report_title;
    public static final int SERVICE = R.string.service;
    public static final int SHARE = R.string.share;
    /**
     * SIGN and sign both hold R.string.sign, while SIGN_CLOSE_ENC and sign_and_close_encounter
     * point at two different strings.
     */
    public static final int SIGN = R.string.sign;
    public static final int SIGN_CLOSE_ENC = R.string.sign_close_enc;
    public static final int STATUS = R.string.status;
    /**
     * TITLE and title both hold R.string.title.
     */
    public static final int TITLE = R.string.title;
    public static final int TODAY = R.string.today;
    public static final int UNKNOWN_STATUS = R.string.unknown_status;
    public static final int allow_access = R.string.allow_access;
    public static final int author_label = R.string.author_label;
    /**
     * NoteEditDialog uses the platform's android.R.string.ok and cancel, not button_ok or the
     * cancel constants here.
     */
    public static final int button_ok = R.string.button_ok;
    /**
     * cancel and cancel_button_label are separate resources, as are discard and
     * discard_button_label, so their texts can differ.
     */
    public static final int cancel = R.string.cancel;
    public static final int cancel_button_label = R.string.cancel_button_label;
    public static final int clinical_service_search_hint = R.string.clinical_service_search_hint;
    public static final int date_label = R.string.date_label;
    public static final int discard = R.string.discard;
    public static final int discard_button_label = R.string.discard_button_label;
    public static final int discard_new_note_message = R.string.discard_new_note_message;
    public static final int discard_note_changes_message = R.string.discard_note_changes_message;
    public static final int discard_title = R.string.discard_title;
    public static final int future_date_error = R.string.future_date_error;
    public static final int hpIntervalCreateTitle = R.string.hp_interval_create_title;
    /**
     * The singular and plural counts are two plain R.string entries, not an R.plurals resource.
     */
    public static final int hpSourceNotesCountPlural = R.string.hp_source_notes_count_plural;
    public static final int hpSourceNotesCountSingular = R.string.hp_source_notes_count_singular;
    public static final int hpSourceNotesEmpty = R.string.hp_source_notes_empty;
    public static final int hpSourceNotesNoEncounter = R.string.hp_source_notes_no_encounter;
    public static final int hpSourceNotesTitle = R.string.hp_source_notes_title;
    public static final int hp_interval_page_label = R.string.hp_interval_page_label;
    public static final int interval_added_author_format = R.string.interval_added_author_format;
    public static final int interval_added_date_author_format = R.string.interval_added_date_author_format;
    public static final int interval_added_date_format = R.string.interval_added_date_format;
    public static final int interval_note_caption = R.string.interval_note_caption;
    public static final int interval_note_header = R.string.interval_note_header;
    public static final int interval_unsaved_text_prompt = R.string.interval_unsaved_text_prompt;
    public static final int letter_saved = R.string.letter_saved;
    public static final int locking_error_title = R.string.locking_error_title;
    /**
     * newNoteTitle and new_note_title both hold R.string.new_note_title.
     */
    public static final int newNoteTitle = R.string.new_note_title;
    public static final int new_note_title = R.string.new_note_title;
    /**
     * Same id as NO_NOTES.
     */
    public static final int noNotes = R.string.no_notes;
    public static final int noNotesCanCreate = R.string.no_notes_can_create;
    public static final int no_allowed_note_actions = R.string.no_allowed_note_actions;
    public static final int no_date = R.string.no_date;
    public static final int note_empty_note_text = R.string.note_empty_note_text;
    public static final int note_entry_sign_dialog_sign = R.string.note_entry_sign_dialog_sign;
    public static final int note_error_title = R.string.note_error_title;
    public static final int note_pended = R.string.note_pended;
    public static final int note_settings_title = R.string.note_settings_title;
    public static final int note_signed = R.string.note_signed;
    public static final int note_type_intro_default = R.string.note_type_intro_default;
    public static final int notes_title = R.string.notes_title;
    public static final int read_only_server_message = R.string.read_only_server_message;
    public static final int record_audio_denied = R.string.record_audio_denied;
    public static final int record_audio_rationale = R.string.record_audio_rationale;
    public static final int save_error_title = R.string.save_error_title;
    public static final int select_date_time = R.string.select_date_time;
    public static final int select_service = R.string.select_service;
    public static final int settings = R.string.settings;
    /**
     * Same id as SIGN.
     */
    public static final int sign = R.string.sign;
    public static final int sign_and_close_encounter = R.string.sign_and_close_encounter;
    public static final int signing_error_title = R.string.signing_error_title;
    public static final int status_label = R.string.status_label;
    /**
     * Same id as TITLE.
     */
    public static final int title = R.string.title;
}
