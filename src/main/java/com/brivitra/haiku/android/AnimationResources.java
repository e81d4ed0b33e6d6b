/*
 * Names the footer enter and exit animation ids from the R class.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (anim).
 */
public final class AnimationResources
{
    public static final int footer_enter = R.anim.footer_enter;
    public static final int footer_exit = R.anim.footer_exit;
}
