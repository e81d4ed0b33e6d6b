/*
 * Activity that shows ResultNoteFragment2 with the launching intent's extras as its arguments and
 * turns on the action bar's up button. The up button is handled as a back press. Restoring a
 * navigation item that opens a patient starts PatientDashboard with the saved state as extras, and
 * other items go to the base class. Each time the options menu is prepared, the soft keyboard for
 * the focused view is hidden first.
 */
package com.brivitra.inbasket.results.resultnote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.PatientDashboard;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.util.BundleUtils;

import java.util.Objects;

public class ResultNoteActivity
		extends HaikuActivity
{

	@Override
	protected void onCreateHook(final Bundle savedInstanceState)
	{
		showFragment(ResultNoteFragment2.class, new FragmentNavigationTransaction.Preparer<ResultNoteFragment2>()
		{
			@Override
			public void prepare(final FragmentNavigationTransaction<ResultNoteFragment2> transaction)
			{
				transaction.withArguments(BundleUtils.getIntentExtras(ResultNoteActivity.this, getIntent()));
			}
		});

		// requireNonNull throws NullPointerException if the activity has no support action bar.
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void restoreState(final NavigationMenuItem menuItem, final Bundle savedState)
	{
		// Opening the patient starts the PatientDashboard activity; other items are handled as usual.
		if (menuItem.getType() == MenuEntry.NavigationTrigger.OpenPatient)
		{
			final Intent intent = new Intent(this, PatientDashboard.class);
			BundleUtils.setIntentExtrasCompat(intent, savedState);
			startActivity(intent);
		}
		else
			super.restoreState(menuItem, savedState);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Returning true marks the home item as handled, so the base class does not process it as
		// well.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		View view;
		InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token, so hiding the keyboard is skipped.
		view = getCurrentFocus();
		if (view != null)
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onPrepareOptionsMenu(menu);
	}


}
