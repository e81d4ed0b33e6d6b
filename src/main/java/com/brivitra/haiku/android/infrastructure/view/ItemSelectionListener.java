package com.brivitra.haiku.android.infrastructure.view;

/**
 * Interface for receiving a callback when an item has been selected.
 */
public interface ItemSelectionListener {
	/**
	 * Receives the RenderNotifier when an item has been selected.
	 */
	public void onItemSelected(RenderNotifier notifier);
}
