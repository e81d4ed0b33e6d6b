/*
 * Gathers layout resource identifiers under constant names, most of them taken from the generated
 * R class.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

public final class LayoutIds {

    /**
     * These two are integer literals, so they do not follow changes to the generated resource
     * identifiers.
     */
    public static final int layoutPrimary = 2130968773;
    public static final int layoutSecondary = 2130969013;

    public static final int composer = R.layout.composer;
    public static final int deaDropDownItem = R.layout.dea_drop_down_item;
    public static final int deaSpinnerItem = R.layout.dea_spinner_item;
    public static final int orderNodeListLayout = R.layout.order_node_list_layout;
    public static final int signAction = R.layout.sign_action;
    public static final int spinnerItem = R.layout.composer_spinner_item;
}
