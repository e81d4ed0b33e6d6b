package app.ui.dock;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class IdRes {
    public static final int recommendedIndicator = R.id.recommended_indicator;
    public static final int requiredIndicator = R.id.required_indicator;
}
