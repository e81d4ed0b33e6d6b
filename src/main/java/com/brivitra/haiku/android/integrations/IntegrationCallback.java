/*
 * Single-method callback that hands a modified URL string to its receiver.
 */
package com.brivitra.haiku.android.integrations;

public interface IntegrationCallback {
	public void accept(String modifiedURL);
}
