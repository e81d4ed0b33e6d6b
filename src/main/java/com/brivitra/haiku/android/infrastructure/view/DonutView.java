package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A simple donut view object to show a progress indicator.
 */
public class DonutView extends View
{
    /**
     * Track color used by setProgress, which does not take a stroke color.
     */
    private static final int DEFAULT_TRACK_COLOR = Color.rgb(220, 220, 220);
    private final Rect drawingRect = new Rect();
    private final RectF arcBounds = new RectF();
    private final Paint paint = new Paint();
    private int position;
    private int count;
    private int total;
    private int arcColor;
    private int fillColor;
    private int strokeColor;
    private boolean thin;

    /**
     * Initializes a new instance of the DonutView class.
     *
     * @param context
     *            The context of the view.
     * @param attrs
     *            Any attributes passed to it.
     */
    public DonutView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Initializes a new instance of the DonutView class.
     *
     * @param context
     *            The context of the view.
     * @param attrs
     *            Any attributes passed to it.
     * @param defStyle
     *            The theme attributes.
     */
    public DonutView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Makes sure onDraw runs for this view.
        this.setWillNotDraw(false);
    }

    /**
     * Set the progress to a certain value (out of 'total', starting at 0).  Uses the default track color
     * and the regular ring style.
     *
     * @param position
     *            Set the actual knob position between zero and total.
     * @param count
     *            Set the number of knobs to the left. The total knob count.
     * @param total
     *            Set the total number of knobs.
     * @param arcColor
     *            Color of the left range arc.
     * @param fillColor
     *            Color of the donut fill.
     */
    public void setProgress(int position, int count, int total, int arcColor, int fillColor)
    {
        this.configure(position, count, total, arcColor, fillColor, DEFAULT_TRACK_COLOR, false);
    }

    /**
     * Set all properties for the donut view at the same time.
     *
     * @param position
     *            Set the actual knob position between zero and total.
     * @param count
     *            Set the number of knobs to the left. The total knob count.
     * @param total
     *            Set the total number of knobs.
     * @param arcColor
     *            Color of the left range arc.
     * @param fillColor
     *            Color of the donut fill.
     * @param strokeColor
     *            Color for the track stroke.
     * @param thin
     *            If true then use a thick donut, else the right sized thin donut.
     */
    public void configure(int position, int count, int total, int arcColor, int fillColor, int strokeColor, boolean thin)
    {
        this.position = position;
        this.count = count;
        this.total = total;
        // A total of 0 becomes 1 so that the 360 / total angle math in onDraw stays finite.
        if (this.total == 0)
        {
            this.total = 1;
        }

        this.arcColor = arcColor;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.thin = thin;

        // Redraws with the new values, because onDraw reads only these fields.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        this.getDrawingRect(this.drawingRect);

        final int drawingHeight = this.drawingRect.height();
        final int drawingWidth = this.drawingRect.width();
        final int drawingCenterX = drawingWidth / 2;
        final int drawingCenterY = drawingHeight / 2;

        // Leaves a margin around the ring. A 120px square gives 60 / 1.2 = 50 radius and a 10px
        // track, and the stroke is centred on the radius.
        float radius = Math.min(drawingHeight, drawingWidth) / 2 / 1.2f;
        float trackWidth = 0.2f * radius;

        paint.setAntiAlias(true);

        // Fill interior.
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(drawingCenterX, drawingCenterY, radius, paint);

        // Gray 'track' circle.
        if (this.thin)
        {
            // Thin mode halves the radius and sets the stroke width to the full diameter. With
            // radius 50 this gives radius 25 and width 50, so the stroke covers everything from
            // the centre out to 50.
            radius /= 2;
            trackWidth = 2 * radius;
        }

        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(trackWidth);
        canvas.drawCircle(drawingCenterX, drawingCenterY, radius, paint);

        // Calculate the present position and arc draw angles.
        float startAngle = position * (360.0f / total) - 90.0f;
        // A count above total draws a full circle. Total 8 and count 3 sweep 135 degrees.
        float sweepAngle = (count <= total) ? (360f / total) * count : 360;

        // Draw the progress arc.
        paint.setColor(arcColor);
        arcBounds.set(drawingCenterX - radius, drawingCenterY - radius, drawingCenterX + radius, drawingCenterY + radius);
        // The arc reuses the track's stroke width and radius, so it lies exactly over the track.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }
}
