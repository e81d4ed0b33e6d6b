package com.brivitra.clinical.anesthesia.anesthesia;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.style.ReplacementSpan;

/**
 * Span that paints a background in the given color behind its text, then redraws the text in
 * black.
 */
public class HighlightSpan extends ReplacementSpan{

    String color;

    public HighlightSpan(String color){
        this.color = color;
    }

    private static float measureSpan(Paint paint, CharSequence text, int start, int end){

        float widthOfSpan = paint.measureText(text, start, end);
        return widthOfSpan;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint){

        float widthOfSpan = measureSpan(paint, text, start, end);

        RectF rect = new RectF(x, (float) top, x + widthOfSpan, (float) bottom);

        // The color string is parsed on every draw; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        paint.setColor(Color.parseColor(color));

        // The runtime check picks rounded corners; @TargetApi only silences lint for this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //draw rounded rectangle for lolipop and above versions.
            float cornerRadius = rect.height() / 4;
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }else {
            //draw sharp cornered rectangle for older versions.
            canvas.drawRect(rect, paint);
        }

        //Draw text on top of highlighted region of text, in black.
        paint.setColor(Color.parseColor("#000000"));
        // The shared paint is left set to black after this call.
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm){

        //return the width of the span in whole numbers.
        float widthOfSpan = measureSpan(paint, text, start, end);
        // Width is rounded to the nearest pixel. fm is left unchanged, so line height follows the
        // surrounding text.
        return Math.round(widthOfSpan);
    }

}
