/*
 * Shows up to four legend entries side by side, each a text segment preceded by a small square in
 * that segment's text colour. During layout the view splits its width into four equal slots. In
 * onDraw it paints the squares itself, only for the first visibleCount segments. The first segment
 * keeps its full colour; later ones are shown at about half opacity.
 */
package com.brivitra.clinical.clinicalreview.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.util.ErrorViews;

public class LegendView extends ViewGroup
{
    private final static float density = SessionHolder.getSharedState().scale;
    private final static int horizontalPadding = (int) (density * 5);
    private final static int barWidth = (int) (density * 4);
    private final static int barGap = (int) (density * 2);
    private TextView[] segmentViews = null;
    /**
     * onDraw indexes the four segments with this value, so it must stay between 0 and 4.
     */
    private int visibleCount = 4;

    public LegendView(Context context)
    {
        super(context);
        segmentViews = new TextView[4];
        for (int idx = 0; idx < segmentViews.length; ++idx) {
            TextView newView = new TextView(context);
            newView.setSingleLine(true);
            newView.setEllipsize(TextUtils.TruncateAt.END);
            segmentViews[idx] = newView;
            addView(newView);
        }

        // A ViewGroup skips onDraw by default; clearing this flag enables it so the colour squares
        // get painted.
        this.setWillNotDraw(false);
    }

    /**
     * With width 400 and density 2 the padding is 10 px. Slot 1 starts at 100 and ends at 100 +
     * 100 - 10 = 190, then its left edge moves in to 110, leaving 20 px between neighbouring
     * texts. The text size is set again on every layout pass.
     */
    private void layoutSegments()
    {
        for (int idx = 0; idx < segmentViews.length; ++idx) {
            TextView view = segmentViews[idx];
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            int left = this.getWidth() * idx / segmentViews.length;
            int right = left + (this.getWidth() / segmentViews.length) - horizontalPadding;
            left += horizontalPadding;
            view.layout(left, 0, right, this.getHeight());
        }
    }

    public void setSegmentText(int segmentIndex, String text, int textColor)
    {
        // Indices outside the four segments are ignored.
        if (segmentIndex >= 0 && segmentIndex < segmentViews.length) {
            TextView segmentView = segmentViews[segmentIndex];
            segmentView.setText(text);
            if (segmentIndex > 0) {
                // Alpha 127 dims every segment after the first. onDraw reads this dimmed colour
                // back, so that segment's square is dimmed too.
                textColor = ErrorViews.withAlpha(textColor, 127);
            }
            segmentView.setTextColor(textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for (int idx = 0; idx < visibleCount; ++idx) {
            TextView segment = segmentViews[idx];
            int color = segment.getCurrentTextColor();
            Paint barPaint = new Paint();
            barPaint.setColor(color);
            barPaint.setStyle(Paint.Style.FILL);
            // Each square is barWidth on a side, centred vertically, and ends barGap to the left
            // of the text. For a segment starting at 110 with density 2, it spans x 98 to 106,
            // inside the horizontal padding.
            canvas.drawRect(segment.getLeft() - barGap - barWidth,
                (this.getHeight() - barWidth) / 2,
                segment.getLeft() - barGap,
                (this.getHeight() + barWidth) / 2, barPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        layoutSegments();
    }

    public void setNumComponentsToShow(int newNumber)
    {
        visibleCount = newNumber;
        // Hidden segments are only made invisible; layoutSegments still places all four, so the
        // visible ones keep their slots.
        for (int idx = 0; idx < segmentViews.length; ++idx) {
            if (idx < visibleCount) {
                segmentViews[idx].setVisibility(VISIBLE);
            } else {
                segmentViews[idx].setVisibility(INVISIBLE);
            }
        }

        // Redraws so onDraw paints squares for the new count.
        invalidate();
    }
}
