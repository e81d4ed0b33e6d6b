/*
 * Holds a ScheduleSelection state and shows ScheduleListFragment or ScheduleSelectionFragment2 as
 * child fragments based on its mode. Both children report back through their listener interfaces.
 * Those callbacks update the state, then either open the provider list or finish the host
 * activity. A selection ends with RESULT_OK, an identifier and the state; a dismissal ends with
 * RESULT_CANCELED and a refresh flag. Deep links are blocked while this screen is open.
 */
package com.brivitra.schedule.scheduleselection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.scheduleselection.model.ScheduleItem;
import com.brivitra.schedule.scheduleselection.model.ScheduleList;
import com.brivitra.schedule.scheduleselection.model.ScheduleSelection;

/**
 * Switches between the schedule list and the provider list and returns the selection to the hosting activity.
 */
public class ScheduleSelectionFragment extends CommandWrapper implements ScheduleListFragment.Listener, ScheduleSelectionFragment2.ProviderSelectionListener
{
	private ScheduleProperties properties;
	/**
	 * Taken from the arguments, replaced by the saved state when there is one, and given a
	 * ListSelection default with both indices -1 when null.
	 */
	private ScheduleSelection state;

	public static Bundle createArguments(ScheduleProperties properties, ScheduleSelection scheduleSelection)
	{
		Bundle arguments = new Bundle();

		arguments.putSerializable("DisplayedScheduleInfo", properties);
		arguments.putSerializable("ScheduleListCurrentState", scheduleSelection);

		return arguments;
	}

	private void showProviderList()
	{
		showChildFragment(ScheduleSelectionFragment2.class, ScheduleSelectionFragment2.newInstance(state.getSelectedSchedule(), state.getScheduleList(), properties, state.getProviderIndex()),
				ScheduleSelectionFragment2.class.getName(), false);
	}

	private void showScheduleList()
	{
		showChildFragment(ScheduleListFragment.class, ScheduleListFragment.createArguments(properties, state.getScheduleList(), state.getSelectedListIndex()), ScheduleListFragment.class.getName(),
				true);
	}

	private void finishWithSelection(String previousIdentifier, ScheduleSelection state)
	{
		// An unchanged identifier is reported as null
		if (previousIdentifier != null && previousIdentifier.equals(state.getScheduleList().getDefaultScheduleIdentifier()))
		{
			previousIdentifier = null;
		}

		// Previous "A" with default "A" is sent as null; previous "A" with default "B" is sent as
		// "A".
		Intent data = new Intent();
		data.putExtra("SelectedIdentifier", previousIdentifier);
		data.putExtra("ScheduleListCurrentState", state);

		getHostActivity().setResult(Activity.RESULT_OK, data);
		getHostActivity().finish();
	}

	@Override
	public void onItemSelected(String previousIdentifier, ScheduleList scheduleList, int selectedItemPosition)
	{
		state.setScheduleList(scheduleList);
		state.setMode(ScheduleSelection.SelectionMode.ListSelection);
		state.setSelectedListIndex(selectedItemPosition);
		// A list pick clears the provider index, while onProviderSelected clears the list index
		// instead.
		state.setProviderIndex(-1);

		finishWithSelection(previousIdentifier, state);
	}

	@Override
	public void onItemAdded(ScheduleItem scheduleItem, ScheduleList currentList, String previousIdentifier)
	{
		state.setScheduleList(currentList);
		state.setSelectedSchedule(scheduleItem);
		// Adding a schedule opens the provider list, so the mode becomes ProviderSelection and
		// onResume shows the provider list again.
		state.setMode(ScheduleSelection.SelectionMode.ProviderSelection);

		showProviderList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		properties = (ScheduleProperties) getArguments().getSerializable("DisplayedScheduleInfo");
		state = (ScheduleSelection) getArguments().getSerializable("ScheduleListCurrentState");

		if (savedInstanceState != null)
		{
			state = (ScheduleSelection) savedInstanceState.getSerializable("ScheduleListCurrentState");
		}

		if (state == null)
		{
			state = new ScheduleSelection(null, null, ScheduleSelection.SelectionMode.ListSelection, -1, -1);
		}

		setTitle("");
		setSubtitle("");
	}

	@Override
	public boolean onNavigationChangeRequested(NavigationState newState)
	{
		switch (newState.getScreen().getType())
		{
			case DeepLink:
			{
				// A deep link is cancelled and a toast is shown; every other screen type is left
				// to the base class.
				newState.cancel(getHostActivity());
				Toast.makeText(getHostActivity(), ScheduleResIds.deepLinkBlockedMessage, Toast.LENGTH_LONG).show();

				return true;
			}
		}

		return super.onNavigationChangeRequested(newState);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (state.getMode() == ScheduleSelection.SelectionMode.ListSelection)
		{
			showScheduleList();
		}
		else
		{
			// In provider mode the schedule list is shown first and the provider list after it.
			showScheduleList();
			showProviderList();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("ScheduleListCurrentState", state);
	}

	@Override
	public void onBackToList()
	{
		// Called when the child list resumes, so a later onResume shows only the list.
		state.setMode(ScheduleSelection.SelectionMode.ListSelection);
	}

	@Override
	public void onDismissWithResult(ScheduleList scheduleList)
	{
		Intent data = new Intent();
		data.putExtra("ScheduleListCurrentState", state);
		// The flag is true only when a list is given and its default schedule changed.
		data.putExtra("ForceScheduleRefresh", scheduleList != null && scheduleList.isDefaultScheduleChanged());

		getHostActivity().setResult(Activity.RESULT_CANCELED, data);
		getHostActivity().finish();
	}

	@Override
	public void onProviderSelected(String previousIdentifier, ScheduleList scheduleList, ScheduleItem schedule, int selectedProviderPosition)
	{
		state.setScheduleList(scheduleList);
		state.setSelectedSchedule(schedule);
		state.setMode(ScheduleSelection.SelectionMode.ProviderSelection);
		state.setSelectedListIndex(-1);
		state.setProviderIndex(selectedProviderPosition);

		finishWithSelection(previousIdentifier, state);
	}
}
