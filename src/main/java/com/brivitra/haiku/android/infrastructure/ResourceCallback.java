/*
 * Receives resource updates, as an id plus data, and disconnect notices from ResourceSubscriber.
 */
package com.brivitra.haiku.android.infrastructure;

public interface ResourceCallback {
	void onResourceUpdated(String resId, String data);
	void onDisconnected();
}
