/*
 * Provides two-axis scrolling by nesting a vertical ScrollView inside a HorizontalScrollView and
 * reporting the combined position to up to two delegates. Each inner scroller reports only its own
 * axis and takes the other axis from the stored scrollLeft or scrollTop, so scrollChanged always
 * receives both coordinates. Content set through setContentView is notified first when it
 * implements ICustomScrollDelegate. The delegate given to setCustomScrollDelegate is notified
 * next, and both receive this view's width and height.
 */
package com.brivitra.haiku.android.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class BidirectionalScrollView extends FrameLayout {

	private ScrollView vScroll = null;
	private HorizontalScrollView hScroll = null;
	private ViewGroup contentView = null;
	private ICustomScrollDelegate parentDelegate = null;
	private ICustomScrollDelegate childDelegate = null;
	/**
	 * Last reported position. The scroller that did not move passes the stored value as both its
	 * new and old coordinate.
	 */
	private int scrollTop = 0;
	private int scrollLeft = 0;
	private boolean ignoreScroll = false;
	
	public BidirectionalScrollView(Context context) {
		super(context);
		initialize(context);
	}
	
	public BidirectionalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context) {
		vScroll = new VerticalScroller(context);
		vScroll.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		hScroll = new HorizontalScroller(context);
		hScroll.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// The vertical scroller sits inside the horizontal one, so a sideways scroll moves the
		// whole vertical scroller and its content together.
		hScroll.addView(vScroll);
		addView(hScroll);
	}

	// Interface-or-bust casting allows us to selectively call any custom scrolling event handlers
	public void setContentView(ViewGroup view) {
		// When the content implements ICustomScrollDelegate, it is told the viewport on every
		// scroll; otherwise it is not called back.
		childDelegate = (view instanceof ICustomScrollDelegate) ? (ICustomScrollDelegate) view : null;
		contentView = view;
		vScroll.removeAllViews();
		vScroll.addView(contentView);
	}
	
	public void resetScrollState() {
		// Suppresses the reports the two scrollTo calls trigger, so delegates get one report of
		// 0,0 rather than two partial updates.
		ignoreScroll = true;
		hScroll.scrollTo(0, 0);
		vScroll.scrollTo(0, 0);
		ignoreScroll = false;
		scrollChanged(0, 0, 0, 0);
	}
	
	public void setCustomScrollDelegate(ICustomScrollDelegate view) {
		parentDelegate = view;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// True whenever both sizes are positive, not only the first time. For example, w=0 and
		// h=500 give 0&1=0, so nothing is reported. Otherwise the stored position is re-sent so
		// delegates learn the new container size.
		boolean firstRealSizeChange = ((h > 0 ? 1 : 0) & (w > 0 ? 1 : 0)) == 1;
		if (firstRealSizeChange) scrollChanged(scrollLeft, scrollTop, scrollLeft, scrollTop);
	}
	
	private void scrollChanged(int l, int t, int oldl, int oldt) {
		if (ignoreScroll) return;
		scrollLeft = l;
		scrollTop = t;
		if (childDelegate != null) childDelegate.onCustomScrollChanged(l, t, oldl, oldt, getWidth(), getHeight());
		if (parentDelegate != null) parentDelegate.onCustomScrollChanged(l, t, oldl, oldt, getWidth(), getHeight());
	}
	
	public void refreshScrollState() {
		scrollChanged(scrollLeft, scrollTop, scrollLeft, scrollTop);
	}
	
	private class HorizontalScroller extends HorizontalScrollView {

		public HorizontalScroller(Context context) {
			super(context);
			setHorizontalScrollBarEnabled(false);
		}

		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			scrollChanged(l, scrollTop, oldl, scrollTop);
		}
	}
	
	private class VerticalScroller extends ScrollView {
		
		public VerticalScroller(Context context) {
			super(context);
			setVerticalScrollBarEnabled(false);
		}
		
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			// Keeps the stored horizontal position as both the new and old left value, so a
			// vertical scroll never reports horizontal motion.
			scrollChanged(scrollLeft, t, scrollLeft, oldt);
		}
	}
}
