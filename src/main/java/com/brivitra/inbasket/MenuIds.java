/*
 * Names menu resource ids from R, each for inflating an options or action menu with a
 * MenuInflater; the values are menu ids, not layout ids.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout, menu).
 */
public final class MenuIds
{
    /**
     * closeEncounter reads R.menu.rx_close_encounter while close_encounter reads
     * R.menu.close_encounter: the names look alike but inflate different menus.
     */
    public static final int closeEncounter = R.menu.rx_close_encounter;
    public static final int close_encounter = R.menu.close_encounter;
    public static final int composeMessage = R.menu.compose_message;
    public static final int messageList = R.menu.message_list;
    public static final int noteDeficiencyMenu = R.menu.note_deficiency_menu;
    public static final int orderSelectionMenu = R.menu.order_selection_menu;
    public static final int replyToPatientMenu = R.menu.reply_to_patient_menu;
    public static final int resultNoteMenu = R.menu.result_note_menu;
    public static final int resultRelease = R.menu.result_release;
    public static final int resultReleaseDetail = R.menu.result_release_detail;
    public static final int searchTypeMenu = R.menu.search_type_menu;
    public static final int triageMenu = R.menu.triage_menu;
}
