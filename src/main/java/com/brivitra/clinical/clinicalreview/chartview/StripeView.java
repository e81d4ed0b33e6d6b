/*
 * Paints a background of alternating dark horizontal bands with a soft white radial glow in the
 * middle. The picture is rendered into an off-screen bitmap whenever layout reports a change to a
 * non-zero size. onDraw only copies that bitmap, so drawing does no stripe work and nothing
 * appears before the first such layout.
 */
package com.brivitra.clinical.clinicalreview.chartview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class StripeView extends View
{
    /**
     * The view is split into stripeCount + 1 bands.
     */
    private int stripeCount = 0;
    private Bitmap cachedBitmap;

    public StripeView(Context context, int stripeCount)
    {
        super(context);
        this.stripeCount = stripeCount;
    }

    private void drawGradientOverlay(Canvas canvas, int width, int height)
    {
        // Semi-transparent white at the centre fades to fully transparent. The radius is half the
        // width, so the glow reaches the left and right edges.
        GradientDrawable overlayBitmap = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
            new int[] {Color.argb(0x55, 0xFF, 0xFF, 0xFF), 0x00000000});
        overlayBitmap.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        overlayBitmap.setGradientRadius(width / 2);
        overlayBitmap.setDither(true);
        overlayBitmap.setGradientCenter(0.5f, 0.5f);
        overlayBitmap.setBounds(new Rect(0, 0, width, height));
        overlayBitmap.draw(canvas);
    }

    private void drawStripes(Canvas canvas, int width, int height)
    {
        // With height 300 and stripeCount 5, six bands of 50 px are drawn. Bands 0, 2 and 4 use
        // the lighter 0x0E grey, and bands 1, 3 and 5 the darker 0x07 grey. Float heights let the
        // bands fill the full height without rounding gaps.
        float stripeHeight = (float) height / (float) (stripeCount + 1);
        Paint stripePaint = new Paint();
        stripePaint.setStyle(Paint.Style.FILL);
        stripePaint.setColor(Color.argb(0xFF, 0x07, 0x07, 0x07));
        final Paint evenStripePaint = new Paint();
        evenStripePaint.setStyle(Paint.Style.FILL);
        evenStripePaint.setColor(Color.argb(0xFF, 0x0E, 0x0E, 0x0E));
        for (int i = 0; i < (stripeCount + 1); i += 2) {
            canvas.drawRect(0, i * stripeHeight, width, (i * stripeHeight) + stripeHeight, evenStripePaint);
        }
        for (int i = 1; i < (stripeCount + 1); i += 2) {
            canvas.drawRect(0, i * stripeHeight, width, (i * stripeHeight) + stripeHeight, stripePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (cachedBitmap != null) {
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Renders again only when the bounds changed; a layout pass with unchanged bounds keeps
        // the existing bitmap.
        if (changed) {
            int stripeBitmapWidth = this.getWidth();
            int stripeBitmapHeight = this.getHeight();
            if (stripeBitmapWidth != 0 && stripeBitmapHeight != 0) {
                // A bitmap of the same size is reused after clearing it to transparent; any other
                // size gets a new bitmap.
                if (cachedBitmap != null && cachedBitmap.getWidth() == stripeBitmapWidth &&
                    cachedBitmap.getHeight() == stripeBitmapHeight)
                {
                    cachedBitmap.eraseColor(0x00000000);
                } else {
                    cachedBitmap = Bitmap.createBitmap(stripeBitmapWidth, stripeBitmapHeight, Bitmap.Config.ARGB_8888);
                }
                Canvas stripeBitmapCanvas = new Canvas(cachedBitmap);
                drawStripes(stripeBitmapCanvas, stripeBitmapWidth, stripeBitmapHeight);
                // The overlay is drawn after the stripes so it blends over them.
                drawGradientOverlay(stripeBitmapCanvas, stripeBitmapWidth, stripeBitmapHeight);
            }
        }
    }
}
