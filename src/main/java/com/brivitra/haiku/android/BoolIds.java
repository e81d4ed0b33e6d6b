package com.brivitra.haiku.android;

/**
 * Resource ids (bool).
 */
public final class BoolIds
{
    public static final int reduceMotion = R.bool.reduce_motion;
}
