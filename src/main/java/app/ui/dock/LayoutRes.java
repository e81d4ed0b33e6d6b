package app.ui.dock;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutRes {
    public static final int spinnerItem = R.layout.spinner_item;
}
