package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that scales the drawable to the view's height and crops it from the left, so that its
 * right edge stays visible.
 */
public class LeftCropImageView extends AppCompatImageView
{
    public LeftCropImageView(Context context)
    {
        super(context);
        // MATRIX scale type is required for the image matrix set in updateCropMatrix to be used.
        this.setScaleType(ScaleType.MATRIX);
    }

    public LeftCropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setScaleType(ScaleType.MATRIX);
    }

    private void updateCropMatrix()
    {
        Matrix matrix = this.getImageMatrix();
        int imageViewWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int imageViewHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();


        int drawableWidth = 0;
        int drawableHeight = 0;
        if (this.getDrawable() != null)
        {
            drawableWidth = this.getDrawable().getIntrinsicWidth();
            drawableHeight = this.getDrawable().getIntrinsicHeight();
        }

        // Get the non-cropped (cropping will be applied to drawable later) dimensions after scale
        float scaleFactor = (float) imageViewHeight / (float) drawableHeight;
        float scaledWidth = imageViewWidth / scaleFactor;
        float scaledHeight = imageViewHeight / scaleFactor;

        // The source rectangle ends at the drawable's right edge. For example, a drawable of
        // 800x200 in a 300x100 view gives scale 0.5 and a source from x = 200 to 800, mapped onto
        // 300x100.
        RectF src = new RectF(drawableWidth - scaledWidth, 0, drawableWidth - scaledWidth + scaledWidth, scaledHeight);
        RectF dest = new RectF(0, 0, imageViewWidth, imageViewHeight);

        matrix.setRectToRect(src, dest, Matrix.ScaleToFit.FILL);
        this.setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The matrix is recomputed here, when the view size changes, and when the drawable changes.
        updateCropMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        updateCropMatrix();
    }
}
