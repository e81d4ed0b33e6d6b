/*
 * Names two string resource ids from the haiku R class, string_one and string_three.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class StringIds
{
    public static final int stringOne = R.string.string_one;
    public static final int stringThree = R.string.string_three;
}
