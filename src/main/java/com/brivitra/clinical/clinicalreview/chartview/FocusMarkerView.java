package com.brivitra.clinical.clinicalreview.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The round highlight under the chart's focused point. ChartView places it beneath the trace view
 * and lays it out as a square centred on the point, so the circle fills the view's bounds.
 */
public class FocusMarkerView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusMarkerView(Context context)
    {
        super(context);
        paint.setColor(Color.argb(160, 255, 255, 64));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
