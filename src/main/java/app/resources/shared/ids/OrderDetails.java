/*
 * Re-exports two string resource ids. statusBoardListTitle has the same value as
 * StringIds.statusBoardListTitle in app.resids.
 */
package app.resources.shared.ids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class OrderDetails {
    public static final int statusBoardListTitle = R.string.status_board_list_title;
    public static final int anesthesiaEventsTitle = R.string.anesthesia_events_title;
}
