/*
 * Shows three right-aligned white text lines over a background drawable: a bold title at the top,
 * a subtitle centred vertically and a detail line at the bottom. The frame layout's own placement
 * runs first and is then overridden, so each line gets a fixed slot based on the view's height and
 * padding.
 */
package com.brivitra.clinical.clinicalreview.chartview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.shared.resources.R;
import com.brivitra.haiku.android.infrastructure.SessionHolder;

public class ThreeLineLabelView extends FrameLayout
{
    private final static float density = SessionHolder.getSharedState().scale;
    /**
     * Every line starts this far from the left edge, so text never begins left of 35 dp.
     */
    private final static int titleStartX = (int) (35 * density);
    private final static int titleHeight = (int) (16 * density);
    private final static int lineSpacing = (int) (15 * density);
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;

    public ThreeLineLabelView(Context context)
    {
        super(context);
        this.setBackgroundResource(R.drawable.indicator);
        // The title is 12 dp bold; the subtitle and detail are 11 dp regular.
        titleView = createTextView(context, 12f, true);
        subtitleView = createTextView(context, 11f, false);
        detailView = createTextView(context, 11f, false);
    }

    private TextView createTextView(Context context, float fontSize, boolean bold)
    {
        TextView newTextView = new TextView(context);
        newTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        newTextView.setTextColor(Color.WHITE);
        newTextView.setGravity(Gravity.RIGHT);
        if (bold) {
            newTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        addView(newTextView);
        return newTextView;
    }

    public void setTexts(String title, String subtitle, String detail)
    {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        detailView.setText(detail);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Calling super first lets FrameLayout do its normal pass; the layout calls below then
        // replace the positions it gave the three lines.
        super.onLayout(changed, left, top, right, bottom);
        {
            // The title's top edge is the top padding.
            int leftEdge = this.getPaddingTop();
            int bottomEdge = this.getPaddingBottom();
            int rightEdge = this.getPaddingRight();
            right = this.getWidth() - rightEdge;
            titleView.layout(titleStartX, leftEdge, right, leftEdge + titleHeight);
            // With density 2, height 100 and 4 px of top and bottom padding, the title spans y 4
            // to 36. The subtitle spans 35 to 65 around the middle, and the detail spans 66 to 96
            // above the bottom padding.
            subtitleView.layout(titleStartX, (this.getHeight() / 2) - (lineSpacing / 2),
                right, (this.getHeight() / 2) + (lineSpacing / 2));
            detailView.layout(titleStartX, this.getHeight() - bottomEdge - lineSpacing,
                right, this.getHeight() - bottomEdge);
        }
    }
}
