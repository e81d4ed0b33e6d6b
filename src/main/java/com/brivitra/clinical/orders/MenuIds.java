/*
 * Collects menu ids from R.menu into public static final int fields, each set once at class
 * initialization from the entry whose snake_case name matches the camelCase field. Pairs such as
 * dxAssociation and dxAssociationMenu, or providerSelection and providerSelectionMenu, point at
 * different entries, so the suffix matters.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (menu).
 */
public final class MenuIds
{
    public static final int alternatives = R.menu.alternatives;
    public static final int composer = R.menu.composer;
    public static final int confirmPharmacy = R.menu.confirm_pharmacy;
    public static final int dxAssociation = R.menu.dx_association;
    public static final int dxAssociationMenu = R.menu.dx_association_menu;
    public static final int dxCalculatorMenu = R.menu.dx_calculator_menu;
    /**
     * The three interactions variants point at separate entries: a plain one, a dismissable one
     * and one without override.
     */
    public static final int interactions = R.menu.interactions;
    public static final int interactionsDismissable = R.menu.interactions_dismissable;
    public static final int interactionsNoOverride = R.menu.interactions_no_override;
    public static final int medSearchMenu = R.menu.med_search_menu;
    public static final int medications = R.menu.medications;
    public static final int orderEntryMenu = R.menu.order_entry_menu;
    public static final int orderSessionMenu = R.menu.order_session_menu;
    /**
     * RxrOrdersFragment's node list inflates this menu and then removes two of its items.
     */
    public static final int orderSummaryMenu = R.menu.order_summary_menu;
    public static final int pharmacyMenu = R.menu.pharmacy_menu;
    public static final int providerSelection = R.menu.provider_selection;
    public static final int providerSelectionMenu = R.menu.provider_selection_menu;
    public static final int signing = R.menu.signing;
    public static final int vitalsCheckAlertsMenu = R.menu.vitals_check_alerts_menu;
}
