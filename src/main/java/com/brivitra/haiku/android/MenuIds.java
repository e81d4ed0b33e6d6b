/*
 * Names menu resource ids from the generated R class. Each one is for inflating a whole menu, not
 * for looking up a single menu item.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (menu).
 */
public final class MenuIds
{
    public static final int chip_options = R.menu.chip_options;
    public static final int document_pager_menu = R.menu.document_pager_menu;
    public static final int filterMenu = R.menu.filter_menu;
    /**
     * This points to menu_l despite its longer name, so search for usages by the constant name.
     */
    public static final int availabilitySettingsMenu = R.menu.menu_l;
    public static final int mediaViewer = R.menu.media_viewer;
    public static final int notificationCenter = R.menu.notification_center;
    public static final int patient_header_menu = R.menu.patient_header_menu;
    public static final int preview_image_menu = R.menu.preview_image_menu;
    public static final int upload_sync = R.menu.upload_sync;
    public static final int userTabMenu = R.menu.user_tab_menu;
    public static final int webViewMenu = R.menu.web_view_menu;
}
