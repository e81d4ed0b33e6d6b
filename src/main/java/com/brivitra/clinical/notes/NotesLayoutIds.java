/*
 * Every constant here is a drawable id from R.drawable, and each name matches its resource name.
 */
package com.brivitra.clinical.notes;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class NotesLayoutIds {
    public static final int hp_interval_icon = R.drawable.hp_interval_icon;
    public static final int hp_interval_order = R.drawable.hp_interval_order;
    public static final int icon = R.drawable.icon;
    public static final int notes_icon = R.drawable.notes_icon;
    public static final int notes_order = R.drawable.notes_order;
    public static final int order = R.drawable.order;
}
