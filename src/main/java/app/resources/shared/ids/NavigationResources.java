/*
 * Re-exports three drawable resource ids from the generated R class as static constants. Like the
 * other resource classes here, it has no methods.
 */
package app.resources.shared.ids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class NavigationResources {
    public static final int anesthesiaEventsIcon = R.drawable.anesthesia_events_icon;
    public static final int statusBoardIcon = R.drawable.status_board_icon;
    public static final int statusBoardOrder = R.drawable.status_board_order;
}
