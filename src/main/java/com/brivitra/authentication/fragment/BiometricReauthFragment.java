/*
 * Biometric authentication fragment used for reauthentication. It supplies the reauth title and
 * tint resource to BiometricAuthFragmentBase, and empties its view cache map when the view is
 * destroyed, skipping the clear when the map is null.
 */
package com.brivitra.authentication.fragment;

import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.authentication.LayoutResourceIds;
import com.brivitra.login.biometric.BiometricAuthFragmentBase;

import java.util.HashMap;

public final class BiometricReauthFragment extends BiometricAuthFragmentBase
{
	@Override
	public int getTitleResId()
	{
		return AuthenticationResources.reauthTitle;
	}

	@Override
	public int getTintColor()
	{
		return LayoutResourceIds.containerId;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		clearViewCache();
	}

	@Override
	public void clearViewCache()
	{
		HashMap cache = viewCache2;
		if(cache != null)
			cache.clear();
	}

	private HashMap viewCache2;

}
