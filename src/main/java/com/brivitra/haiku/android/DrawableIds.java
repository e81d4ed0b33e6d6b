/*
 * Names the default avatar drawable id from the generated R class.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (drawable).
 */
public final class DrawableIds
{
    public static final int DEFAULT_AVATAR = R.drawable.default_avatar;
}
