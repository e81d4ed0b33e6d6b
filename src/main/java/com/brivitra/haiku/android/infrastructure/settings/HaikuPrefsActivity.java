/*
 * Hosts the settings screen: createIntent packs the BlockEnvironmentSelection flag into the
 * extras, and onCreate passes those extras as arguments to a SettingsFragment placed in a bare
 * FrameLayout. With no initialized session the activity closes at once and builds nothing.
 */
package com.brivitra.haiku.android.infrastructure.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.haiku.android.infrastructure.SessionHolder;

public class HaikuPrefsActivity extends AppCompatActivity {

	public static Intent createIntent(Context context, boolean blockEnvironmentSelection) {
		Intent result = new Intent(context, HaikuPrefsActivity.class);
		result.putExtras(HaikuPrefsActivity.createArgs(blockEnvironmentSelection));
		return result;
	}

	private static Bundle createArgs(boolean blockEnvironmentSelection) {
		Bundle result = new Bundle();
		result.putBoolean("BlockEnvironmentSelection", blockEnvironmentSelection);
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SessionHolder.isUninitialized()) {
			finish();
			return;
		}

		FrameLayout layout = new FrameLayout(this);
		// The frame takes the content id so the replace below puts the fragment into it.
		layout.setId(android.R.id.content);
		setContentView(layout);

		PreferenceFragment fragment = new SettingsFragment();
		fragment.setArguments(getIntent().getExtras());

		// PreferenceFragment is a platform fragment, so it goes through getFragmentManager rather
		// than the support manager.
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
