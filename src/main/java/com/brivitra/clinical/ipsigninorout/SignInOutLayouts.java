/*
 * Holds layout resource ids for the ipsigninorout screens, each equal to the R.layout field it
 * names, so fragments can inflate their views through this one class.
 */
package com.brivitra.clinical.ipsigninorout;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class SignInOutLayouts {
    public static final int assignProviderFragment = R.layout.assign_provider_fragment;
    public static final int contentLayout = R.layout.content_layout;
    public static final int grouper_message_cell = R.layout.grouper_message_cell;
    public static final int itemCell = R.layout.item_cell;
    public static final int layoutSelectGroupers = R.layout.layout_select_groupers;
    public static final int patientReassignItem = R.layout.patient_reassign_item;
    public static final int reassign_patients_fragment = R.layout.reassign_patients_fragment;
    /**
     * ShiftDetailsFragment inflates this without attaching it and binds it with SignInFormBinding,
     * so the layout must hold every view that binding looks up.
     */
    public static final int shiftDetailsFragment = R.layout.shift_details_fragment;
    public static final int smarthandoff_handoff_patient_grouper_card = R.layout.smarthandoff_handoff_patient_grouper_card;
    public static final int smarthandoff_handoff_patient_grouper_header_row = R.layout.smarthandoff_handoff_patient_grouper_header_row;
    public static final int smarthandoff_handoff_patient_grouper_patient_row = R.layout.smarthandoff_handoff_patient_grouper_patient_row;
}
