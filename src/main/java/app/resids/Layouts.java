/*
 * Re-exports one layout resource id from the generated R class as a constant.
 */
package app.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class Layouts {
    public static final int statusBoardListItem = R.layout.status_board_list_item;
}
