/*
 * Draws a small focus marker centred in its own bounds: a 20-by-20 pixel radial glow that fades to
 * transparent, with a solid white dot of radius 4 pixels drawn on top.
 */
package com.brivitra.haiku.android.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class FocusPoint extends View {

    private static final int POINT_SIZE = 8;

    public FocusPoint(Context context) {
        super(context);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first two stops are the same opaque colour, so the inner part of the glow stays
        // solid before the last stop fades to alpha 0.
        int[] colors = {Color.argb(255, 219, 143, 143), Color.argb(255, 219, 143, 143), Color.argb(0, 219, 143, 143)};
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        grad.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        grad.setGradientRadius(10);
        grad.setDither(true);
        grad.setGradientCenter(0.5f, 0.5f);
        grad.setBounds(new Rect(getWidth()/2 - 10, this.getHeight()/2 - 10, this.getWidth()/2 + 10, this.getHeight()/2 + 10));
        grad.draw(canvas);

        Paint circPaint = new Paint();
        circPaint.setColor(Color.WHITE);
        circPaint.setStyle(Paint.Style.FILL);
        circPaint.setAntiAlias(true);
        canvas.drawCircle(getWidth()/2, getHeight()/2, POINT_SIZE/2, circPaint);
    }
}
