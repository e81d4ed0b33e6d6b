/*
 * Re-exports one menu resource id from the generated R class as a constant.
 */
package app.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (menu).
 */
public final class MenuIds {
    public static final int statusBoardMenu = R.menu.status_board_menu;
}
