/*
 * Shows a narrow vertical colour bar with a round badge overlapping it at mid-height. setBarColor
 * colours the bar and gives the badge a darker version of the same colour. setBadgeIsShowing shows
 * or hides the badge. updateBadgeShowing only tracks a flag and reports whether it changed,
 * leaving visibility to setBadgeIsShowing.
 */
package com.brivitra.clinical.clinicalreview.chartview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.haiku.android.infrastructure.SessionHolder;

public class IndicatorView extends ViewGroup
{
    private final static int focusedBackgroundColor = Color.argb(255, 255, 255, 64);
    private final static float density = SessionHolder.getSharedState().scale;
    private final static float barWidth = 11 * density;
    private final static float badgeSize = 22 * density;
    private boolean badgeShowing;
    private BadgeView badge;
    private View colorBar;

    public IndicatorView(Context context)
    {
        super(context);
        this.setClipChildren(false);
        colorBar = new View(context);
        // Dark grey is the default bar colour, and it is restored when the badge is hidden.
        colorBar.setBackgroundColor(Color.rgb(0x26, 0x26, 0x26));
        addView(colorBar);
        badge = new BadgeView(context);
        badge.setVisibility(INVISIBLE);
        addView(badge);
        badge.bringToFront();
    }

    public boolean isBadgeShowing()
    {
        return badgeShowing;
    }

    /**
     * Subtracts 0x26 from each colour channel, stopping at zero, and keeps the alpha for the badge
     * fill; 0x80, 0x20, 0xFF becomes 0x5A, 0x00, 0xD9. The bar itself gets the original colour
     * with alpha forced to opaque.
     */
    public void setBarColor(int newColor, boolean invalidateNow)
    {
        int r = Color.red(newColor);
        int g = Color.green(newColor);
        int b = Color.blue(newColor);
        if (r > 0x26) r -= 0x26;
        else r = 0;
        if (g > 0x26) g -= 0x26;
        else g = 0;
        if (b > 0x26) b -= 0x26;
        else b = 0;
        int darkenedColor =  Color.argb(Color.alpha(newColor), r, g, b);
        badge.setFillColor(darkenedColor);
        colorBar.setBackgroundColor(Color.rgb(Color.red(newColor), Color.green(newColor), Color.blue(newColor)));
        if (invalidateNow)
            invalidate();
    }

    public void setBadgeText(String text, boolean invalidateNow)
    {
        badge.setBadgeNumber(text);
        if (invalidateNow)
            invalidate();
    }

    public boolean updateBadgeShowing(boolean newShowing)
    {
        // Returns true only when the value changes, so a caller can skip redraws for repeated
        // states; badge visibility is not touched here.
        boolean needsInvalidation = badgeShowing != newShowing;
        if (needsInvalidation) {
            badgeShowing = newShowing;
        }
        return needsInvalidation;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // With density 2 and height 100, the bar is 22 px wide. The 44 px badge spans x 11 to 55
        // and y 28 to 72, centred vertically and starting halfway across the bar.
        colorBar.layout(0, 0, (int) barWidth, this.getHeight());
        badge.layout((int) (barWidth / 2.0f), (int) ((this.getHeight() - badgeSize) / 2.0f),
            (int) ((barWidth / 2.0f) + badgeSize), (int) ((this.getHeight() - badgeSize) / 2.0f + badgeSize));
    }

    public void setBadgeIsShowing(boolean newIsShowing)
    {
        if (newIsShowing) {
            badge.setVisibility(VISIBLE);
            // Raising this view above its siblings lets the visible badge be drawn over
            // neighbouring views.
            this.bringToFront();
        } else {
            badge.setVisibility(INVISIBLE);
            // Hiding the badge also resets the bar to the default grey, so a later setBarColor is
            // needed to colour it again.
            colorBar.setBackgroundColor(Color.rgb(0x26, 0x26, 0x26));
        }
    }
}
