package com.brivitra.clinical.securechat.core.j;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a header or footer row: the row's own view, shown inside an empty frame.
 */
class StatusSection extends ElementViewHolder<View> {
    private final FrameLayout frame;

    StatusSection(FrameLayout frame) {
        super(frame);
        this.frame = frame;
    }

    /**
     * A view can have one parent only, so it leaves the frame that showed it before.
     */
    @Override
    protected void onBindItem(View view) {
        if (view.getParent() == frame) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.removeAllViews();
        frame.addView(view);
    }
}
