/*
 * Draws a filled shape, white by default, then strokes the same shape a second time with a
 * separate border paint so the outline sits on top of the fill. The corner-radius constructor
 * builds a rounded rectangle and passes it to the shape constructor, which sets up both paints;
 * setDrawBorder and setBorderWidth then change how the next draw outlines the shape.
 */
package com.brivitra.haiku.android.infrastructure.borders;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.TypedValue;

public class BorderDrawable extends ShapeDrawable {

    private Paint borderPaint;
    private boolean drawBorder;


    public BorderDrawable(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // RoundRectShape takes eight values, an x and a y radius for each corner clockwise from
        // top-left, so each radius is repeated to give circular corners; the null inset and inner
        // rectangle make the shape solid.
        this(new RoundRectShape(new float[] {topLeft, topLeft, topRight, topRight, bottomRight,
                bottomRight, bottomLeft, bottomLeft}, null, null));
    }

    public BorderDrawable(Shape s) {
        super(s);
        borderPaint = new Paint();
        configure();
    }

    public static float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics()
        );
    }

    private void configure() {
        getPaint().setColor(Color.WHITE);

        getBorderPaint().setColor(0xFFDDDDDD);
        getBorderPaint().setStyle(Paint.Style.STROKE);
        getBorderPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

        setDrawBorder(true);
        // Stroke width is in pixels, so this default is one pixel; dpToPx gives a density-scaled
        // value when one is wanted.
        setBorderWidth(1);

    }

    public Paint getBorderPaint() {
        return borderPaint;
    }

    public boolean isDrawBorder() {
        return drawBorder;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public void setBorderWidth(float borderWidth) {
        getBorderPaint().setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        super.onDraw(shape, canvas, paint);

        // also draw border if needed
        if (isDrawBorder()) {
            shape.draw(canvas, borderPaint);
        }
    }
}
