/*
 * Color resource ids for the editable and read-only tints.
 */
package app.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class Colors {
    public static final int editableTint = R.color.editable_tint;
    public static final int readOnlyTint = R.color.read_only_tint;
}
