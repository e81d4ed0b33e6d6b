/*
 * Its single field, named string, holds a style id: the MaterialComponents dialog theme overlay.
 */
package com.brivitra.chargecapture;

/**
 * Resource ids (style).
 */
public final class StringIds {
    public static final int string = R.style.ThemeOverlay_MaterialComponents_Dialog;
}
