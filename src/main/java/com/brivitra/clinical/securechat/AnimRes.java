/*
 * Names three animation resource ids from the haiku R class for use in this package; it holds
 * nothing else.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (anim).
 */
public final class AnimRes
{
    public static final int detailsEnter = R.anim.details_enter;
    public static final int propertiesEnter = R.anim.properties_enter;
    public static final int propertiesExit = R.anim.properties_exit;
}
