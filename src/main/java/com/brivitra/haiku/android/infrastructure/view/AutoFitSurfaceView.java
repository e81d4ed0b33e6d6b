/*
 * SurfaceView that shrinks its measured size to a requested width:height ratio, optionally capped
 * by maximum dimensions. setAspectRatio stores the ratio and requests a new layout, and onMeasure
 * then fits the largest box of that ratio inside the offered, capped size. The maximum setters do
 * not request a layout, so they take effect only at the next measure pass.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AutoFitSurfaceView extends SurfaceView {

    private int aspectWidth = 0;
    private int aspectHeight = 0;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;

    public AutoFitSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(int width, int height) {
        // Negative sizes are rejected; a zero in either argument turns ratio fitting off, and the
        // view then takes the whole offered size.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException();
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The caps start at Integer.MAX_VALUE, so they change nothing until a maximum is set.
        width = Math.min(width, maxWidth);
        height = Math.min(height, maxHeight);
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // If the width is too narrow for the ratio at full height, height is derived from
            // width. For example, with 1080x1920 offered and a 3:4 ratio, 1920*3/4 = 1440, and
            // 1080 < 1440, so the result is 1080x1440. Integer division truncates.
            if (width < height * aspectWidth / aspectHeight) {
                setMeasuredDimension(width, width * aspectHeight / aspectWidth);
            } else {
                setMeasuredDimension(height * aspectWidth / aspectHeight, height);
            }
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setMaximumWidth(int width) {
        maxWidth = width;
    }

    public void setMaximumHeight(int height) {
        maxHeight = height;
    }
}
