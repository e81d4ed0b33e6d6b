/*
 * Lays out one SurfaceView child as the largest rectangle with a 3:4 width-to-height ratio that
 * fits inside this view, centred. Each constructor creates and adds the child through init, and
 * onLayout sizes it from this view's current width and height.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CameraSurfaceLayout extends ViewGroup {
    private SurfaceView cameraSurface;
    private FrameLayout buttonArea;

    public CameraSurfaceLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraSurfaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraSurfaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.cameraSurface = new SurfaceView(context);
        this.addView(this.cameraSurface);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Scale height will be proportional to the width by 1/0.75 = 1.3333
        int scaledHeight = (int) (this.getWidth() * (1.0 / 0.75));
        int scaledWidth = this.getWidth();

        // Make sure the height isn't greater than this view's allotted bounds
        if (scaledHeight > this.getHeight()) {
            scaledHeight = this.getHeight();
            scaledWidth = (int) (scaledHeight * 0.75);
        }

        // Center the rect within this view
        int left = (this.getWidth() - scaledWidth) / 2;
        // Integer division puts any odd leftover pixel on the right or bottom side.
        int top = (this.getHeight() - scaledHeight) / 2;
        int right = left + scaledWidth;
        int bottom = top + scaledHeight;
        
        this.cameraSurface.layout(left, top, right, bottom);
    }

    public SurfaceView getCameraSurface() {
        return this.cameraSurface;
    }

    public FrameLayout getButtonArea() {
        return this.buttonArea;
    }
}
