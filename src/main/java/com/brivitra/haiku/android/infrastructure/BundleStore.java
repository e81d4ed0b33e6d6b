/*
 * Keeps bundles in memory under string ids, either chosen by the caller or generated as random
 * UUID strings.
 */
package com.brivitra.haiku.android.infrastructure;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A no frills way of keeping bundles around.
 */
public final class BundleStore
{
	public Bundle getBundle(String bundleId)
	{
		Bundle bundle = bundles.get(bundleId);
		// Unknown ids yield a fresh empty Bundle that is not stored.
		return bundle == null ? new Bundle() : bundle;
	}

	public String saveBundle(Bundle bundle)
	{
		String key = generateUniqueKey();
		putBundle(key, bundle);
		return key;
	}

	public void putBundle(String bundleId, Bundle bundle)
	{
		// An existing id is overwritten.
		bundles.put(bundleId, bundle);
	}

	public void removeBundle(String bundleId)
	{
		bundles.remove(bundleId);
	}

	private String generateUniqueKey()
	{
		String key = UUID.randomUUID().toString();
		// Draws again until the UUID is not already used as a key.
		while (bundles.keySet().contains(key))
		{
			key = UUID.randomUUID().toString();
		}

		return key;
	}

	private final Map<String, Bundle> bundles = new LinkedHashMap<>();
}
