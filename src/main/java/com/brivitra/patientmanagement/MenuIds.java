/*
 * Holds menu resource ids copied from the generated R class under fixed names, so other code
 * refers to menus through this class.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (menu).
 */
public final class MenuIds {
    public static final int editPatientListMenu = R.menu.edit_patient_list_menu;
    public static final int patientListFolder = R.menu.patient_list_folder;
    public static final int patientListMenu = R.menu.patient_list_menu;
    /**
     * Four sort menus are kept side by side, and nothing here picks which one is used.
     */
    public static final int sortMenu = R.menu.sort_menu;
    public static final int sortMenuAdditional = R.menu.sort_menu_additional;
    public static final int sortMenuDefault = R.menu.sort_menu_default;
    public static final int sortMenuExtended = R.menu.sort_menu_extended;
}
