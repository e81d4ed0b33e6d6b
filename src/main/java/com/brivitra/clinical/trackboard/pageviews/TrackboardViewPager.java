/*
 * ViewPager subclass that turns a drag made with an extra finger into left or right swipe
 * callbacks, in place of its own paging. Interception claims the gesture only when an additional
 * pointer goes down. onTouchEvent then records the start and latest x of pointer index 0. When a
 * non-primary pointer lifts, it compares that distance with a 100-pixel threshold before notifying
 * the swipe listener.
 */
package com.brivitra.clinical.trackboard.pageviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class TrackboardViewPager extends ViewPager {
    private final int stateDragging;
    private float downX;
    private float moveX;
    private TrackboardSwipeListener swipeListener;
    private int stateIdle;
    private final int swipeThreshold = 100;
    /**
     * stateIdle is still 0 at this point, so the pager starts idle; stateDragging becomes 1 only
     * in the constructor.
     */
    private int touchState = this.stateIdle;

    public final TrackboardSwipeListener getTrackboardSwipeListener() {
        return this.swipeListener;
    }

    public final void setTrackboardSwipeListener(TrackboardSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public TrackboardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attributeSet");
        this.stateDragging = 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        // 5 is MotionEvent.ACTION_POINTER_DOWN; every other action returns false and is not
        // intercepted.
        if (ev.getActionMasked() != 5) {
            return false;
        } else {
            this.touchState = this.stateDragging;
            this.downX = ev.getX(0);
            this.moveX = this.downX;
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The cases are MotionEvent action values: 2 is move, 5 is pointer down and 6 is pointer
        // up. super is never called and true is always returned, so the ViewPager's own drag
        // paging never runs from these touches.
        switch(event.getActionMasked()) {
            case 2:
                if (this.touchState == this.stateDragging) {
                    // Only pointer index 0 is tracked, even though the gesture began with another
                    // pointer going down.
                    this.moveX = event.getX(0);
                }
                break;
            case 5:
                this.touchState = this.stateDragging;
                this.downX = event.getX(0);
                this.moveX = this.downX;
                break;
            case 6:
                this.touchState = this.stateIdle;
                // Example: downX 400 and moveX 250 give a distance of 150, which is above 100.
                // Because the finger moved toward smaller x, this reports a left swipe. A distance
                // of 100 or less reports nothing.
                if (Math.abs(this.downX - this.moveX) > (float) this.swipeThreshold) {
                    if (this.downX > this.moveX) {
                        TrackboardSwipeListener listener = this.swipeListener;
                        if (listener != null) {
                            listener.onSwipeLeft();
                        }
                    } else {
                        TrackboardSwipeListener listener = this.swipeListener;
                        if (listener != null) {
                            listener.onSwipeRight();
                        }
                    }
                }

                this.touchState = this.stateIdle;
            default:
        }

        return true;
    }
}
