/*
 * Collects view ids for the notification banner and list layouts from the haiku R class, plus one
 * drawable id. Most fields hold R.id values, used to find views inside inflated layouts; several
 * take ids from short generic resource names, so the field name is the readable handle.
 */
package com.brivitra.pushnotifications;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable, id).
 */
public final class DrawableResources2
{
    public static final int bannerCloseButton = R.id.drawable_a;
    public static final int closeButton = R.id.close_button;
    public static final int contentRoot = R.id.content_root;
    public static final int countText = R.id.count_text;
    /**
     * Unlike its neighbours this is an R.drawable id, not a view id, so it belongs in drawable
     * lookups rather than in findViewById on these layouts.
     */
    public static final int criticalIconLayer = R.drawable.critical_icon_layer;
    public static final int dismissButton = R.id.dismiss_button;
    public static final int icon = R.id.drawable_h;
    public static final int iconBackground = R.id.icon_background;
    public static final int iconView = R.id.icon_view;
    public static final int timeLabel = R.id.drawable_k;
    public static final int messageLabel = R.id.drawable_l;
    public static final int loadMoreProgress = R.id.load_more_progress;
    public static final int loadMoreText = R.id.load_more_text;
    public static final int patientInfoLabel = R.id.drawable_m;
    public static final int accentBar = R.id.drawable_n;
    public static final int notificationView = R.id.notification_view;
    public static final int titleLabel = R.id.drawable_o;
}
