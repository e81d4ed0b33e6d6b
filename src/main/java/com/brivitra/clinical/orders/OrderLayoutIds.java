/*
 * Collects layout ids from R.layout into public static final int fields, each set at class
 * initialization from the entry with the matching snake_case name. Two fields keep that spelling:
 * epcs_sign_fragment and sign_action_view. This class shares no entry with LayoutIds2, which also
 * holds layout ids for this package.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class OrderLayoutIds
{
    public static final int activityOrders = R.layout.activity_orders;
    public static final int dxHeader = R.layout.dx_header;
    public static final int dxPickerRow = R.layout.dx_picker_row;
    public static final int epcs_sign_fragment = R.layout.epcs_sign_fragment;
    public static final int interactionHeader = R.layout.interaction_header;
    public static final int layoutDxCalculator = R.layout.layout_dx_calculator;
    public static final int layoutModifierFooter = R.layout.layout_modifier_footer;
    public static final int layoutModifierHeader = R.layout.layout_modifier_header;
    public static final int layoutModifierItem = R.layout.layout_modifier_item;
    public static final int layoutPatientTakingStatus = R.layout.layout_patient_taking_status;
    public static final int layoutSelectedDx = R.layout.layout_selected_dx;
    public static final int messageFragment = R.layout.message_fragment;
    public static final int sign_action_view = R.layout.sign_action_view;
}
