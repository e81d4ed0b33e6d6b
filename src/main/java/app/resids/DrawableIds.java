/*
 * Drawable resource ids for the completed and pending event icons.
 */
package app.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class DrawableIds {
    public static final int eventCompletedIcon = R.drawable.event_completed_icon;
    public static final int eventPendingIcon = R.drawable.event_pending_icon;
}
