/*
 * Draws a bitmap with rounded corners by rendering it into an offscreen bitmap and then erasing
 * the corners with an alpha mask. The mask is opaque only outside a rounded rectangle, except at
 * corners chosen to stay square. It is built on the first draw and cached, so the corner choices
 * must be set before that first draw.
 */
package com.brivitra.clinical.securechat.core.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class CornerMaskDrawable extends BitmapDrawable {
    private Bitmap mask;
    private Paint bitmapPaint;
    private Paint clearPaint;

    private float radius = 0f;
    private boolean roundTopLeft = true;
    private boolean roundTopRight = true;
    private boolean roundBottomLeft = true;
    private boolean roundBottomRight = true;

    public CornerMaskDrawable(Resources resources, Bitmap bitmap, float radius) {
        super(resources, bitmap);

        this.radius = radius;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_OUT keeps the image only where the mask is transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private Bitmap createMask(int width, int height) {
        // Only alpha is read from the mask, so a single-channel bitmap is enough.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);

        canvas.drawRect(0, 0, width, height, paint);
        // After this the mask is opaque only outside the rounded rectangle, so drawing it later
        // with DST_OUT erases those corner pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF oval = new RectF(0, 0, width, height);
        canvas.drawRoundRect(oval, radius, radius, paint);

        // based on properties, don't round some of the corners
        if (!roundTopLeft) {
            // Clearing a square one pixel wider than the radius removes the mask at that corner,
            // so the corner stays square; with radius 12 the square is 13 by 13.
            canvas.drawRect(0, 0, radius + 1, radius + 1, paint);
        }

        if (!roundTopRight) {
            canvas.drawRect(width - radius - 1, 0, width, radius + 1, paint);
        }

        if (!roundBottomRight) {
            canvas.drawRect(width - radius - 1, height - radius - 1, width, height, paint);
        }

        if (!roundBottomLeft) {
            canvas.drawRect(0, height - radius - 1, radius + 1, height, paint);
        }

        return mask;
    }

    /**
     * A true argument keeps that corner rounded; false squares it.
     */
    public void setSquaredCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        roundTopLeft = topLeft;
        roundTopRight = topRight;
        roundBottomLeft = bottomLeft;
        roundBottomRight = bottomRight;
    }

    @Override
    public void draw(Canvas canvas) {
        // Both sizes come from the bitmap, and the mask is built to match them.
        int width = getBitmap().getWidth();
        int height = getBitmap().getHeight();
        // Draws into an offscreen bitmap so that DST_OUT erases only the image and not the target
        // canvas.
        Bitmap tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);

        super.draw(tempCanvas);

        if (mask == null) {
            mask = createMask(width, height);
        }

        tempCanvas.drawBitmap(mask, 0f, 0f, clearPaint);
        // The image with its corners erased is drawn at the canvas origin.
        canvas.drawBitmap(tempBitmap, 0f, 0f, bitmapPaint);
    }
}
