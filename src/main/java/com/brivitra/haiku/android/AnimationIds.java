/*
 * Names animation resource ids from the generated R class: an indicator animation, the enter and
 * exit of an instruction, and a shake.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (anim).
 */
public final class AnimationIds
{
    public static final int indicatorAnimation = R.anim.indicator_animation;
    public static final int instructionEnter = R.anim.instruction_enter;
    public static final int instructionExit = R.anim.instruction_exit;
    public static final int shake = R.anim.shake;
}
