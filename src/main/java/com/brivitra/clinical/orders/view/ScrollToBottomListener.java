/*
 * Notified with the scroll view when it scrolls near its bottom.
 */
package com.brivitra.clinical.orders.view;

public interface ScrollToBottomListener {
	void onScrollToBottom(ScrollToBottomScrollView view);
}
