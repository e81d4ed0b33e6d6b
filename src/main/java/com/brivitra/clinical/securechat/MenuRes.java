/*
 * Names the auto_forward_settings menu id, distinct from the layout id of the same name.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (menu).
 */
public final class MenuRes
{
    public static final int autoForwardSettings = R.menu.auto_forward_settings;
}
