/*
 * Hosts ScheduleSelectionFragment, passing the display properties and the saved selection from its
 * intent extras into the fragment's arguments. Its menu handler returns false for the home item
 * instead of handling it, so the item goes on to the fragments, where ScheduleListFragment reports
 * a dismissal.
 */
package com.brivitra.schedule.scheduleselection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.schedule.scheduleselection.model.ScheduleSelection;

/**
 * Hosts the schedule selection fragment.
 */
public class ScheduleSelectionActivity extends HaikuActivity
{
	public static Intent createIntent(Context context, ScheduleProperties properties,
			ScheduleSelection scheduleSelection)
	{
		Intent detailIntent = new Intent(context, ScheduleSelectionActivity.class);
		// onCreate reads back these extra keys.
		detailIntent.putExtra("DisplayedScheduleInfo", properties);
		detailIntent.putExtra("ScheduleListState", scheduleSelection);
		return detailIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		showFragment(ScheduleSelectionFragment.class, ScheduleSelectionFragment.createArguments((ScheduleProperties) getIntent()
				.getSerializableExtra("DisplayedScheduleInfo"), (ScheduleSelection) getIntent()
				.getSerializableExtra("ScheduleListState")));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			return false;
		}

		return super.onOptionsItemSelected(item);
	}
}
