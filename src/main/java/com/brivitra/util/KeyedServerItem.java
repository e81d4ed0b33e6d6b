package com.brivitra.util;

/**
 * Every keyed item also reports whether it loads without a server.
 */
public interface KeyedServerItem extends OfflineCapable
{
	/**
	 * Returns the key identifying this item.
	 */
	public String getKey();
	
	/**
	 * Returns the minimum server version required for this item.
	 */
	public String getMinimumServerVersion();
}
