package com.brivitra.haiku.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.ViewIds;

/**
 * Small view helpers: density conversion, optional text and tab badges.
 */
public final class ViewUtils {

    private static final float INACTIVE_ALPHA = 0.4f;

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Ids that the root doesn't hold are skipped.
     */
    /**
     * Pads all four sides by the given dimension resource; 0 means no padding.
     */
    public static void setPaddingRes(View view, int dimenRes) {
        int padding = dimenRes == 0 ? 0 : view.getResources().getDimensionPixelSize(dimenRes);
        view.setPadding(padding, padding, padding, padding);
    }

    public static void setVisibilityForIds(View root, int visibility, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setContentFromLayout(Activity activity, int layoutId) {
        activity.setContentView(LayoutInflater.from(activity).inflate(layoutId, null));
    }

    /**
     * Empty text hides the view; any other text shows it.
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The view shows only when it is wanted and has text.
     */
    public static void setOptionalText(TextView view, CharSequence text, boolean show) {
        setTextOrHide(view, show ? text : null);
    }

    public static void setActiveAlpha(View view, boolean active) {
        view.setAlpha(active ? 1f : INACTIVE_ALPHA);
    }

    /**
     * A tab view with the icon and a count badge; the badge hides at zero.
     */
    public static View createBadgeView(Context context, ViewGroup parent, int iconId, int badgeCount, CharSequence description) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.badgeTab, parent, false);
        ImageView icon = (ImageView) view.findViewById(ViewIds.badgeTabIcon);
        if (icon != null && iconId != 0) {
            icon.setImageResource(iconId);
        }
        setBadgeCount(context, view, badgeCount, description);
        return view;
    }

    public static void setBadgeCount(Context context, View tabView, int badgeCount, CharSequence description) {
        TextView badge = (TextView) tabView.findViewById(ViewIds.badgeTabCount);
        if (badge != null) {
            setTextOrHide(badge, badgeCount > 0 ? String.valueOf(badgeCount) : null);
        }
        tabView.setContentDescription(description);
    }
}
