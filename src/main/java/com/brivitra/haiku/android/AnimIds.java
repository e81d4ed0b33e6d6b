/*
 * Names two animation resource ids copied from the generated R class.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (anim).
 */
public final class AnimIds
{
    public static final int fadeOut = R.anim.fade_out;
    public static final int transitionId = R.anim.transition_id;
}
