package com.brivitra.haiku.android.gridview;

//When a BidirectionalScrollView wraps an object that implements this interface, it will call this method on that object during any scrolling event.
//The conveyed information is sufficient to compute a new scrolling location and/or to reorder child objects into view given the scrolling movement.

public interface ICustomScrollDelegate {
	
	/**
	 * l and t are the new offsets, oldl and oldt the previous ones, and the last two give the
	 * scroll view's size.
	 */
	public void onCustomScrollChanged(int l, int t, int oldl, int oldt, int containerWidth, int containerHeight);

}
