/*
 * Names style ids from the generated R class, mostly dialog themes, for use where a theme or style
 * resource is expected.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (style).
 */
public final class StyleIds
{
    public static final int CONTACTS_DIALOG = R.style.contacts_dialog;
    public static final int alertDialogTheme = R.style.alert_dialog_theme;
    public static final int dialogTheme = R.style.dialog_theme;
    public static final int filterCellTheme = R.style.filter_cell_theme;
    public static final int loginDialog = R.style.login_dialog;
    public static final int wideDatePickerDialog = R.style.wide_date_picker_dialog;
}
