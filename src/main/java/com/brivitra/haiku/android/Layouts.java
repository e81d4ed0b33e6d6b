/*
 * Names the action bar and action menu item layout ids.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (layout).
 */
public final class Layouts
{
    public static final int actionBar = R.layout.action_bar;
    public static final int actionMenuItem = R.layout.action_menu_item;
}
