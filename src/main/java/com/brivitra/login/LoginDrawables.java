/*
 * Gives the one drawable resource id used by login a constant name.
 */
package com.brivitra.login;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class LoginDrawables
{
    public static final int cameraIcon = R.drawable.camera_icon;
}
