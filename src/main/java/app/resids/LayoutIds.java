/*
 * Re-exports five layout resource ids from the generated R class as static constants. The class
 * holds no state and has no methods.
 */
package app.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutIds {
    public static final int eventTextLayout = R.layout.event_text_layout;
    public static final int reportListLayout = R.layout.report_list_layout;
    public static final int statusBoardChildLayout = R.layout.status_board_child_layout;
    public static final int statusBoardGroupLayout = R.layout.status_board_group_layout;
    public static final int statusBoardLayout = R.layout.status_board_layout;
}
