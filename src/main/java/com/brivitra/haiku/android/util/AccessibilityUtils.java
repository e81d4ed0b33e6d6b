package com.brivitra.haiku.android.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;

import com.brivitra.haiku.android.infrastructure.Event2;
import com.brivitra.haiku.android.infrastructure.SessionHolder;

/**
 * Gives views a spoken description and a tooltip on long press.
 */
public final class AccessibilityUtils {

    public static void setAccessibleText(View view, CharSequence text) {
        if (view != null) {
            view.setContentDescription(text);
        }
    }

    /**
     * A long press posts the tooltip to the foreground screen; empty text removes it.
     */
    public static void setTooltip(View view, final CharSequence text) {
        if (view == null) {
            return;
        }
        setAccessibleText(view, text);
        if (TextUtils.isEmpty(text) || SessionHolder.isUninitialized()) {
            view.setOnLongClickListener(null);
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                SessionHolder.getSharedState().notifyEvent(Event2.ToolTip, new ToolTipData(rect, text));
                return true;
            }
        });
    }

    public static void applyTooltip(View view, CharSequence text) {
        setTooltip(view, text);
    }

    public static void setDescription(View view, CharSequence description) {
        setTooltip(view, description);
    }

    /**
     * Fast scroll is left off while touch exploration is on, since its thumb takes the swipes that
     * move through the rows.
     */
    public static void configureListView(ListView listView) {
        AccessibilityManager manager = (AccessibilityManager) listView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        listView.setFastScrollEnabled(manager == null || !manager.isTouchExplorationEnabled());
    }
}
