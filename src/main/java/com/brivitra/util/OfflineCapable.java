package com.brivitra.util;

/**
 * Implemented by items that can say whether they load offline.
 */
public interface OfflineCapable
{
	/**
	 * Returns whether this item can be loaded without a server connection.
	 */
	public boolean isOfflineCapable();
}
