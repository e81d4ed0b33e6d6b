/*
 * Image view that measures normally, then makes itself square using the larger of the measured
 * width and height, so 200x120 becomes 200x200.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * This class provides a standard image view that is a square.
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int largest = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(largest, largest);
    }
}
