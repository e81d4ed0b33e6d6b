/*
 * Names one drawable id, R.drawable.drawable, under the field name drawable.
 */
package com.brivitra.chargecapture;

/**
 * Resource ids (drawable).
 */
public final class DrawableIds {
    public static final int drawable = R.drawable.drawable;
}
