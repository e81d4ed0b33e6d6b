/*
 * Gives drawable resource ids constant names for the admin info screens, covering state and visit
 * icons, mileage icons and several background drawables. Each field is only an int id; the
 * drawable itself comes from resolving that id against a Context.
 */
package com.brivitra.clinical.admininfo;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class AdminInfoIcons {
    /**
     * These four constants use upper-case names and the rest use camelCase, but all of them are
     * plain drawable ids and are read the same way.
     */
    public static final int ICON_STATE_DONE = R.drawable.icon_state_done;
    public static final int ICON_STATE_PENDING = R.drawable.icon_state_pending;
    public static final int ICON_VISIT_DONE = R.drawable.icon_visit_done;
    public static final int ICON_VISIT_PENDING = R.drawable.icon_visit_pending;
    public static final int adminInfoIcon = R.drawable.admin_info_icon;
    public static final int blueBackground = R.drawable.blue_background;
    public static final int classicBackground = R.drawable.classic_background;
    public static final int filledBackground = R.drawable.filled_background;
    public static final int mileageMissingIcon = R.drawable.mileage_missing_icon;
    public static final int mileageWarningIcon = R.drawable.mileage_warning_icon;
    public static final int purpleBackground = R.drawable.purple_background;
    public static final int stateCompleteIcon = R.drawable.state_complete_icon;
    public static final int stateIncompleteIcon = R.drawable.state_incomplete_icon;
    public static final int strokeBackground = R.drawable.stroke_background;
    public static final int tealBackground = R.drawable.teal_background;
}
