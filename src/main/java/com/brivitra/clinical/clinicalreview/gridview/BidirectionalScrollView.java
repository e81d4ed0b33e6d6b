/*
 * A horizontal scroll view that holds an inner vertical ScrollView, so content can scroll on both
 * axes. Each axis reports only its own offset, so both are merged into one (x, y) pair kept in
 * lastScrollX and lastScrollY. The pair goes to up to two ScrollDelegates: first the content view,
 * if it implements ScrollDelegate, then a custom delegate. Programmatic scrolls set the syncing
 * flag so the scroll events they trigger are ignored, then send a single notification with the
 * final position.
 */
package com.brivitra.clinical.clinicalreview.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class BidirectionalScrollView extends HorizontalScrollView {

    /**
     * Inner view that owns the vertical axis; it is this view's only child, and content is placed
     * inside it.
     */
    private ScrollView verticalScrollView = null;
    private ScrollDelegate scrollDelegate = null;

    /**
     * Set only when the view given to setContentView implements ScrollDelegate; it is notified
     * before scrollDelegate.
     */
    private ScrollDelegate contentDelegate = null;

    /**
     * Last merged offsets; an event from one axis takes the other axis's value from here.
     */
    private int lastScrollY = 0;
    private int lastScrollX = 0;

    /**
     * True while scrollBothTo or resetScroll move both views, so the scroll events they raise
     * don't notify with half-updated offsets.
     */
    private boolean syncing = false;

    public BidirectionalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        verticalScrollView = new InnerScrollView(context);
        // Filling this view lets the inner vertical view's viewport match this view's viewport.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        verticalScrollView.setLayoutParams(params);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView takes a single child, so content is added to the inner view rather
        // than here.
        addView(verticalScrollView);
    }


    /**
     * Records the merged offsets and passes them, together with this view's width and height, to
     * both delegates.
     */
    private void notifyScrolled(int x, int y, int prevX, int prevY) {
        if (syncing) return;
        lastScrollX = x;
        lastScrollY = y;
        ScrollDelegate delegate;
        delegate = contentDelegate;
        if (delegate != null) {
            delegate.onGridScrolled(x, y, prevX, prevY, getWidth(), getHeight());
        }
        delegate = scrollDelegate;
        if (delegate != null) {
            delegate.onGridScrolled(x, y, prevX, prevY, getWidth(), getHeight());
        }
    }

    /**
     * Re-calls onGridScrolled... useful for when grid contents are changed
     */
    public void reapplyScroll() {
        // Passing the same values as old and new offsets reports no movement but makes delegates
        // recompute from the current position.
        notifyScrolled(lastScrollX,lastScrollY,lastScrollX,lastScrollY);
    }

    public void resetScroll() {
        syncing = true;
        scrollTo(0, 0);
        verticalScrollView.scrollTo(0, 0);
        syncing = false;
        // One notification with the final origin, sent after syncing is cleared so it isn't
        // dropped.
        notifyScrolled(0,0,0,0);
    }

    /**
     * The horizontal offset goes to this view and the vertical one to the inner view. The previous
     * offsets are read before notifyScrolled overwrites them: with last (10, 20), scrollBothTo(50,
     * 80) reports (50, 80) with previous (10, 20).
     */
    public void scrollBothTo(int x, int y) {
        syncing = true;
        scrollTo(x, 0);
        verticalScrollView.scrollTo(0, y);
        syncing = false;
        notifyScrolled(x, y, lastScrollX, lastScrollY);
    }

    public int getHorizontalScroll() {
        return getScrollX();
    }

    public int getVerticalScroll() {
        return verticalScrollView.getScrollY();
    }

    @Override
    protected void onScrollChanged(int x, int y, int prevX, int prevY) {
        super.onScrollChanged(x, y, prevX, prevY);
        // This view scrolls only horizontally, so y is replaced by the stored vertical offset.
        notifyScrolled(x, lastScrollY, prevX, lastScrollY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-notifies once the view has a real size, because delegates use width and height to
        // work out the visible area.
        if (w > 0 & h > 0) {
            notifyScrolled(lastScrollX,lastScrollY,lastScrollX,lastScrollY);
        }
    }

    /**
     * Replaces any earlier content of the inner view.
     */
    public void setContentView(ViewGroup contentView) {
        if (contentView instanceof ScrollDelegate) {
            contentDelegate = (ScrollDelegate)contentView;
        }
        verticalScrollView.removeAllViews();
        verticalScrollView.addView(contentView);
    }

    public void setCustomScrollDelegate(ScrollDelegate delegate) {
        scrollDelegate = delegate;
    }

    private class InnerScrollView extends ScrollView {

        public InnerScrollView(Context context) {
            super(context);
            this.setVerticalScrollBarEnabled(false);
        }

        @Override
        protected void onScrollChanged(int x, int y, int prevX, int prevY) {
            super.onScrollChanged(x, y, prevX, prevY);
            // The inner view scrolls only vertically, so x is replaced by the stored horizontal
            // offset.
            notifyScrolled(lastScrollX, y, lastScrollX, prevY);
        }

    }


}
