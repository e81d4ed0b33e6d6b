/*
 * RelativeLayout for a quick activity item that caps its width relative to its icon and shows a
 * tinted background while selected. onMeasure measures the icon child first and turns the incoming
 * width spec into AT_MOST twice the icon's width, or the parent's width if that is smaller.
 * setSelected swaps the background only when the selection actually changes, tracked in its own
 * field, and always passes the state on to the base class.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ViewIds;
import design.branding.themes.ColorCompat;

/**
 * A container for the quick activity selection item
 */
public class QuickActivitySelection extends RelativeLayout
{

    /**
     * Mirrors whether the selected background is applied, so repeated setSelected calls with the
     * same value do not rebuild the drawable.
     */
    private boolean selected;

    public QuickActivitySelection(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        resetSelection();
    }

    private void resetSelection()
    {
        this.selected = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Limit the width to twice the icon's measured width, capped by the parent's width
        if (this.getChildCount() > 0)
        {
            ImageView child = this.findViewById(ViewIds.quick_activity_icon);
            if (child != null)
            {
                this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // Example: a 48 px icon gives 96. A parent 80 px wide gives AT_MOST 80, while a
                // parent not yet laid out (width 0) gives AT_MOST 96. If the icon measures 0, the
                // original spec is kept.
                int width = child.getMeasuredWidth() * 2;
                // The parent is cast to View, so this layout must sit inside a View parent.
                int maxWidth = ((View) this.getParent()).getWidth();
                if (width > 0)
                {
                    if (maxWidth > 0 && width > maxWidth)
                    {
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
                    }
                    else
                    {
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                    }
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setSelected(boolean selected)
    {
        if (selected != this.selected)
        {
            if (selected)
            {
                Drawable bd = this.getResources().getDrawable(DrawableResources.quick_activity_selected_background);
                // mutate() gives this drawable its own state, so the colour filter does not tint
                // other uses of the same resource.
                bd.mutate().setColorFilter(ColorCompat.resolveColor(this.getContext(), ColorRes.quick_activity_selected_tint), PorterDuff.Mode.SRC_ATOP);

                this.setBackground(bd);
            }
            else
            {
                // Resource 0 removes the background entirely.
                this.setBackgroundResource(0);
            }

            this.selected = selected;
        }

        // The base state is updated on every call, even when the background was left unchanged.
        super.setSelected(selected);
    }
}
