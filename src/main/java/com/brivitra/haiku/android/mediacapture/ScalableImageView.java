/*
 * Draws the image scaled by separate horizontal and vertical factors and shifted by an origin in
 * screen pixels. When bounds prevention is on, onDraw clamps and stores the origin as it draws.
 * Each setter invalidates the view, so changes show on the next draw.
 */
package com.brivitra.haiku.android.mediacapture;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * {@link ImageView} that allows a custom origin and scale.
 * <p>
 * origin is the distance in pixels between the top left corner of the image
 * and the top left corner of the view.
 * translate is a offset from that origin in pixels.
 */
public class ScalableImageView extends ImageView {
    private float originX;
    private float originY;
    private float horizontalScale;
    private float verticalScale;
    private boolean shouldPreventOffsetsOutsideOfBounds;

    public ScalableImageView(Context context,
                             AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context ctx)
    {
        horizontalScale = 1.0f;
        verticalScale = 1.0f;

        originX = 0.0f;
        originY = 0.0f;
        shouldPreventOffsetsOutsideOfBounds = false;
    }

    public void translateOrigin(float x, float y)
    {
        originX += x;
        originY += y;
        invalidate();
    }

    /**
     * Keeps the content under (x, y) fixed on screen while zooming. From scale 1 to 2 at x=100
     * with originX 0, dx = 100*2 - 100 = 100, so the origin becomes -100, and the point drawn at
     * 100 stays at -100 + 100*2 = 100. The ratios use the old scales, so this must run before
     * setScale.
     */
    public void zoomAt(float scale, float x, float y)
    {
        float dx = (x - originX) * (scale / horizontalScale) - (x - originX);
        float dy = (y - originY) * (scale / verticalScale) - (y - originY);
        setScale(scale);
        translateOrigin(-dx, -dy);
    }

    public float getHorizontalScale() { return horizontalScale; }
    public float getOriginX() { return originX; }
    public float getOriginY() { return originY; }
    public boolean getShouldPreventOffsetsOutsideOfBounds() { return shouldPreventOffsetsOutsideOfBounds; }
    public float getVerticalScale() { return verticalScale; }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        canvas.save();
        canvas.scale(horizontalScale, verticalScale);
        // Clamping writes back to the origin. For example, with width 400, scale 2 and originX
        // -500, the right edge is 300, so originX moves to -400; a positive origin resets to 0.
        if (shouldPreventOffsetsOutsideOfBounds) {
            float leftEdge = originX;
            float topEdge = originY;
            float rightEdge = originX + getWidth() * horizontalScale;
            float bottomEdge = originY + getHeight() * verticalScale;
            if (leftEdge > 0)
                originX = 0;
            else if (rightEdge < getWidth())
                originX += getWidth() - rightEdge;
            if (topEdge > 0)
                originY = 0;
            else if (bottomEdge < getHeight())
                originY += getHeight() - bottomEdge;

        }
        // The canvas is already scaled, so the origin is divided by the scale to stay in screen
        // pixels. With scale 2 and originX 100, the translation is 50 units, which is 100 pixels.
        canvas.translate(originX / horizontalScale, originY / verticalScale);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setHorizontalScale(float scale) {
        horizontalScale = scale;
        invalidate();
    }

    public void setOriginX(float x) {
        originX = x;
        invalidate();
    }

    public void setOriginY(float y) {
        originY = y;
        invalidate();
    }

    public void setScale(float scale) {
        horizontalScale = scale;
        verticalScale = scale;
        invalidate();
    }

    public void setShouldPreventOffsetOutsideOfBounds(boolean set) {
        shouldPreventOffsetsOutsideOfBounds = set;
        invalidate();
    }

    public void setVerticalScale(float scale) {
        verticalScale = scale;
        invalidate();
    }
}
