package com.brivitra.haiku.android.infrastructure.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * This class represents a {@link BaseFragmentNavigator} implementation that only performs minimal functions.  It should
 * be used only for abstracting baseFragmentNavigator push or replace operations.
 */
public class ContainerFragmentDelegate extends BaseFragmentNavigator {

	public ContainerFragmentDelegate(FragmentManager fragmentManager, int fragmentContainerResourceId)
	{
		super(fragmentManager, fragmentContainerResourceId);
	}
	
	/**
	 * Adds nothing to the transaction, whatever backstack name, replace flag or animation flag is
	 * passed.
	 */
	@Override
	protected void prepareTransaction(FragmentTransaction transaction, String backstackName, boolean forReplace, boolean showAnimation)
	{
	}

	/**
	 * Nothing happens after a fragment is added.
	 */
	@Override
	protected void onFragmentAdded(Fragment newFragment)
	{
	}

	
	
}
