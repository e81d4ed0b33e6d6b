/*
 * Holds constants for menu resources from R.menu. NOTES_MENU, menuEdit and menuEntry are renamed
 * from notes_menu, menu_edit and menu_entry.
 */
package com.brivitra.clinical.notes;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (menu).
 */
public final class NoteEntryMenus {
    public static final int NOTES_MENU = R.menu.notes_menu;
    public static final int hp_interval_create_menu = R.menu.hp_interval_create_menu;
    public static final int menuEdit = R.menu.menu_edit;
    public static final int menuEntry = R.menu.menu_entry;
    public static final int note_entry = R.menu.note_entry;
}
