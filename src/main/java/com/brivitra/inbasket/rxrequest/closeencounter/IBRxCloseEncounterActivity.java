/*
 * Hosts the close-encounter fragment with the activity's launch arguments and, as its
 * CloseEncounterListener, turns the fragment's answer into an activity result and finishes.
 */
package com.brivitra.inbasket.rxrequest.closeencounter;

import android.content.Intent;
import android.os.Bundle;

import com.brivitra.core.Record;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.util.BundleUtils;

public class IBRxCloseEncounterActivity extends HaikuActivity implements CloseEncounterListener
{
	@Override
	protected void onCreateHook(Bundle savedInstanceState)
	{
		super.onCreateHook(savedInstanceState);
		replaceFragment(CloseEncounterFragment.class, getLaunchArguments());
	}

	@Override
	public void returnResult(Record parentRecord, boolean isYesSelected)
	{
		// 1 when the encounter is to be closed, 2 otherwise
		final int resultCode = isYesSelected ? 1 : 2;

		final Bundle returnBundle = new Bundle();
		// The provider, which can be null, goes back under CloseEncounterProvider, so the caller
		// reads it from the result intent's extras.
		returnBundle.putSerializable("CloseEncounterProvider", parentRecord);

		final Intent resultIntent = new Intent();
		BundleUtils.setIntentExtrasCompat(resultIntent, returnBundle);

		setResult(resultCode, resultIntent);
		finish();
	}
}
