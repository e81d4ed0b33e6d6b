/*
 * Scroll view that calls its listener on every scroll change ending near the bottom, where near
 * means within a threshold taken from a dimension resource.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.brivitra.clinical.orders.DimenResources;

public class ScrollToBottomScrollView extends ScrollView {

	private ScrollToBottomListener scrollListener;

	public ScrollToBottomScrollView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public boolean isAtBottom() {
		// Only the first child is measured, so the view must have at least one child.
		final View childAt = this.getChildAt(0);
		final int threshold = (int) this.getResources().getDimension(DimenResources.scrollToBottomThreshold);
		final int btmPosOfBtmChild = childAt.getBottom();
		// Example: height 800, child bottom 2000 and scrollY 1150 give -50; with a threshold of 60
		// the sum is 10, so this counts as at bottom.
		final int remainingHght = this.getHeight() - btmPosOfBtmChild + this.getScrollY();
		return remainingHght + threshold > 0;
	}

	protected void onScrollChanged(final int x, final int y, final int oldX, final int oldY) {
		// Fires on each scroll step inside the threshold, not once per arrival.
		if (this.scrollListener != null && this.isAtBottom()) {
			this.scrollListener.onScrollToBottom(this);
		}

		super.onScrollChanged(x, y, oldX, oldY);
	}

	public void setOnScrollToBottomListener(final ScrollToBottomListener listener) {
		this.scrollListener = listener;
	}
}
