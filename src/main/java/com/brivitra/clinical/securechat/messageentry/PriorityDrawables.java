/*
 * Maps a message priority to an icon resource, a color resource and a filter color, and loads
 * icons with that color applied. loadPriorityDrawable chooses the resource through
 * getPriorityIconRes and looks it up in the tinted or untinted cache by resource id, loading and
 * filtering it on a miss. When copy is set, it returns a separate mutated drawable.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.DrawableRes;
import com.brivitra.clinical.securechat.services.MessagePriority;

/**
 * Static helpers mapping a priority to its icon and color. One drawable is cached per unselected
 * icon resource, for tinted and untinted use.
 */
public class PriorityDrawables
{
    /**
     * Static, so both caches last as long as the class is loaded. They keep drawables loaded
     * through whichever context first asked for each resource.
     */
    private static SparseArray<Drawable> drawableCache = new SparseArray<>();
    private static SparseArray<Drawable> tintedDrawableCache = new SparseArray<>();

    private static SparseArray<Drawable> selectCache(boolean tinted)
    {
        return tinted ? tintedDrawableCache : drawableCache;
    }

    /**
     * Important is black in every case. Every other priority is white when tinted, and otherwise
     * the colorDefault resource; for example, Urgent untinted yields colorDefault.
     */
    public static int getPriorityColor(Context context, MessagePriority priority, boolean tinted)
    {
        switch (priority)
        {
            case Important:
                return Color.BLACK;

            default:
                return tinted ? Color.WHITE : context.getResources().getColor(ColorRes.colorDefault);
        }
    }

    public static Drawable getPriorityDrawable(Context context, MessagePriority priority, boolean tinted, boolean copy)
    {
        return loadPriorityDrawable(context, priority, tinted, copy, false);
    }

    public static Drawable loadPriorityDrawable(Context context, MessagePriority priority, boolean tinted, boolean copy, boolean selected)
    {
        if(context == null)
            return null;

        int priorityResourceId = getPriorityIconRes(priority, selected);

        // 0 means the priority has no icon (an unselected Normal), so the caller gets null.
        if(priorityResourceId == 0)
            return null;

        Drawable drawable = selectCache(tinted).get(priorityResourceId);

        if(drawable == null)
        {
            drawable = context.getResources().getDrawable(priorityResourceId);
            // mutate comes before the filter so that the filter does not spread to other drawables
            // loaded from the same resource.
            drawable.mutate().setColorFilter(getPriorityColor(context, priority, tinted), PorterDuff.Mode.SRC_ATOP);

            // The selected icon is shared by every priority, so it is not cached.
            if(!selected)
                selectCache(tinted).put(priorityResourceId, drawable);
        }

        // The copy is built from the shared constant state, mutated, and filtered again, so
        // callers can change it without touching the cached drawable.
        if(copy)
        {
            //Make a copy
            drawable = drawable.getConstantState().newDrawable().mutate();
            drawable.setColorFilter(getPriorityColor(context, priority, tinted), PorterDuff.Mode.SRC_ATOP);
        }

        return drawable;
    }

    /**
     * selected takes precedence over priority.
     */
    public static int getPriorityColorRes(MessagePriority priority, boolean selected)
    {
        if (selected)
        {
            return ColorRes.colorSelected;
        }
        else
        {
            switch (priority)
            {
                case Important:
                    return ColorRes.colorImportant;

                default:
                    return ColorRes.colorNormal;
            }
        }
    }

    public static int getPriorityIconRes(MessagePriority priority, boolean selected)
    {
        if (selected)
        {
            return DrawableRes.drawableSelected;
        }
        else
        {
            switch (priority)
            {
                case Important:
                    return DrawableRes.drawableImportant;

                case Urgent:
                    return DrawableRes.drawableUrgent;

                case Normal:
                default:
                    //Normal has no icon
                    return 0;
            }
        }
    }
}
