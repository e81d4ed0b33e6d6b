package app.resources.shared.ids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class NavigationResources {
    public static final int c = R.drawable.anesthesia_events_icon;
    public static final int d = R.drawable.status_board_icon;
    public static final int h = R.drawable.status_board_order;
}
