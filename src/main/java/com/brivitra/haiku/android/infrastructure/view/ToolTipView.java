/*
 * Tool tip made of a text bubble and two divot images, inflated from a layout and hidden (GONE)
 * until a caller makes it visible. One divot is meant to show at a time; topDivotShown records
 * which, and the width and position helpers act on that divot. Sizes come from the bubble and are
 * zero until it has been laid out, so callers reposition after layout.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;

public class ToolTipView extends FrameLayout {
    /**
     * Starts true, so the inflated layout must begin with the top divot showing for the toggles
     * below to stay in step.
     */
    private boolean topDivotShown = true;
    private TextView textView;
    private ImageView topDivot;
    private LinearLayout bubble;
    private ImageView bottomDivot;

    public ToolTipView(Context context) {
        super(context);

        inflate(context, ResourceIds2.toolTipLayout, this);

        setVisibility(View.GONE);

        textView = (TextView) findViewById(ViewIds.toolTipText);
        topDivot = (ImageView) findViewById(ViewIds.toolTipTopDivot);
        bubble = (LinearLayout) findViewById(ViewIds.toolTipBubble);
        bottomDivot = (ImageView) findViewById(ViewIds.toolTipBottomDivot);
    }

    public void showTopDivot() {
        if (!topDivotShown) {
            bottomDivot.setVisibility(View.GONE);
            topDivot.setVisibility(View.VISIBLE);

            topDivotShown = true;
        }
    }

    public void showBottomDivot() {
        if (topDivotShown) {
            topDivot.setVisibility(View.GONE);
            bottomDivot.setVisibility(View.VISIBLE);

            topDivotShown = false;
        }
    }

    public boolean isTopDivotShown() {
        return topDivotShown;
    }

    public float getDivotWidth() {
        if (topDivotShown) {
            return  topDivot.getWidth();
        }

        return  bottomDivot.getWidth();
    }

    public float getEntireToolTipHeight() {
        return bubble.getHeight();
    }

    public float getEntireToolTipWidth() {
        return bubble.getWidth();
    }

    /**
     * x is in the coordinates of the divot's parent, since setX is relative to the parent.
     */
    public void setDivotPosition(float x) {
        if (topDivotShown) {
            topDivot.setX(x);
        } else {
            bottomDivot.setX(x);
        }
    }

    /**
     * New text changes the bubble size only after the next layout pass.
     */
    public void setToolTipText(CharSequence text) {
        textView.setText(text);
    }
}
