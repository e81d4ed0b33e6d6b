/*
 * Shows the user's schedules in a RecyclerView, lets the user set a default schedule, and adds
 * departments picked through DepartmentSelectionSearchActivity. Events go to the parent fragment
 * through Listener. The list comes from the arguments or the saved state; when it is null, onStart
 * loads it from the server. onAttach sets the listener, onCreate restores the list and scroll
 * flag, onCreateView builds the RecyclerView, and onStart either loads the list or shows it. The
 * load callback builds a ScheduleList and sends it through setupAdapter, which creates the adapter
 * once per view and afterwards only swaps the model.
 */
package com.brivitra.schedule.scheduleselection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.ScheduleMenus;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.scheduleselection.adapter.ScheduleSelectionAdapter;
import com.brivitra.schedule.scheduleselection.command.LoadScheduleList;
import com.brivitra.schedule.scheduleselection.command.SetDefaultScheduleCommand;
import com.brivitra.schedule.scheduleselection.command.SetDefaultScheduleListener;
import com.brivitra.schedule.scheduleselection.model.ScheduleItem;
import com.brivitra.schedule.scheduleselection.model.ScheduleList;

public class ScheduleListFragment extends HaikuFragment implements ScheduleSelectionAdapter.SelectionListener, SetDefaultScheduleListener
{
	// region Fields
	private ScheduleProperties properties;

	/**
	 * Null means not loaded yet, and onStart then starts a load; onRefresh sets it back to null
	 * before reloading.
	 */
	private ScheduleList scheduleList;
	/**
	 * Read from the arguments, with -1 when the key is absent; it is used only for the one-time
	 * scroll.
	 */
	private int selectedPosition;

	/**
	 * Set to true once the first scroll has been done, and saved in the instance state so a
	 * recreated fragment does not scroll again.
	 */
	private boolean initialState;

	private RecyclerView recyclerView;

	/**
	 * Set only when the parent fragment implements Listener and cleared in onDetach; the handlers
	 * call it with no null check.
	 */
	private Listener listener;

	/**
	 * Kept so that onRefresh can cancel a load that is still running before it starts a new one.
	 */
	private Command<LoadScheduleList.Request, LoadScheduleList.Response> pendingRequest;

	// endregion

	// region Listeners
	interface Listener
	{
		/**
		 * The done menu item calls this with a null previous identifier and position -1.
		 */
		void onItemSelected(String previousIdentifier, ScheduleList scheduleList, int selectedItemPosition);

		void onItemAdded(ScheduleItem schedule, ScheduleList currentList, String previousIdentifier);

		void onBackToList();

		void onDismissWithResult(ScheduleList scheduleList);
	}

	// endregion

	// region Methods

	public static Bundle createArguments(ScheduleProperties properties, ScheduleList scheduleList, int selectedListPosition)
	{
		// onCreate reads these same keys back.
		Bundle args = new Bundle();

		args.putSerializable("DisplayedScheduleInfo", properties);
		args.putSerializable("ScheduleList", scheduleList);
		args.putInt("SelectedListItemPosition", selectedListPosition);

		return args;
	}

	/**
	 * Restores an identifier in both the model and the adapter; the dialog's cancel button uses it
	 * to undo a rejected change.
	 */
	private void updateSelection(String currentIdentifier)
	{
		scheduleList.setDefaultScheduleIdentifier(currentIdentifier);

		((ScheduleSelectionAdapter) recyclerView.getAdapter()).setSelectedIdentifier(currentIdentifier);
	}

	private void setupAdapter()
	{
		// Only the first call for a view builds the adapter and does the one-time scroll; later
		// calls give the existing adapter the current list.
		if (recyclerView.getAdapter() == null)
		{
			ScheduleSelectionAdapter adapter = new ScheduleSelectionAdapter(scheduleList, properties, getHostActivity(), this);

			recyclerView.setAdapter(adapter);
			recyclerView.setVisibility(View.VISIBLE);

			// Scrolls to the row above the selection so that one row shows before it: position 5
			// scrolls to 4, and position 0 stays at 0 because -1 is not a valid row. The scroll is
			// skipped when no position was given (-1) or the scroll was already done.
			if (selectedPosition != -1 && !initialState)
			{
				if (selectedPosition != 0)
				{
					recyclerView.scrollToPosition(selectedPosition - 1);
				}
				else
				{
					recyclerView.scrollToPosition(selectedPosition);
				}

				initialState = true;
			}
		}
		else
		{
			((ScheduleSelectionAdapter) recyclerView.getAdapter()).setModel(scheduleList);
			// The model may be a new object after a reload, so the whole list is redrawn.
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Asynchronously requests the schedule list.
	 */
	public void loadScheduleList()
	{
		// The result arrives later through LOAD_SCHEDULE_LIST_CALLBACK, which passes this fragment
		// back as its subject.
		LoadScheduleList.Request loadUserData = new LoadScheduleList.Request();
		Command<LoadScheduleList.Request, LoadScheduleList.Response> command = new Command<>(getEpicConnection(),
				"Epic.Mobile.PatientManager.LoadScheduleList", loadUserData, LoadScheduleList.Response.class);
		command.addOption(CommandOption.SuppressConnectionErrors);
		command.beginExecute(this, LOAD_SCHEDULE_LIST_CALLBACK);
		// Stored after beginExecute so that a later onRefresh can cancel it.
		pendingRequest = command;
	}

	/**
	 * A static delegate holds no fragment; the fragment given to beginExecute comes back as the
	 * subject parameter.
	 */
	private static final TypedCommandDelegate<LoadScheduleList.Request, LoadScheduleList.Response, ScheduleListFragment> LOAD_SCHEDULE_LIST_CALLBACK = new TypedCommandDelegate<LoadScheduleList.Request, LoadScheduleList.Response, ScheduleListFragment>()
	{
		@Override
		public void didFinish(ScheduleListFragment subject, Command<LoadScheduleList.Request, LoadScheduleList.Response> command)
		{
			subject.onScheduleListLoaded(command);
		}
	};

	// endregion

	// region Events
	@Override
	public void onScheduleInfoClick(ScheduleItem scheduleItem, String previousIdentifier)
	{
		// The parent takes this to mean "open the provider list" for the chosen schedule.
		listener.onItemAdded(scheduleItem, scheduleList, previousIdentifier);
	}

	public void onScheduleListLoaded(Command<LoadScheduleList.Request, LoadScheduleList.Response> command)
	{
		// An error is shown instead of content; when both the error and the response are null,
		// nothing changes.
		if (command.getError() != null)
		{
			showError(command.getError());
		}
		else if (command.getResponse() != null)
		{
			// Replaces the whole list; setupAdapter then either creates the adapter or gives the
			// new model to the existing one.
			scheduleList = new ScheduleList(command.getResponse());

			showScheduleContent();
		}
	}

	@Override
	public void onSelectionChanged(String currentIdentifier, String previousIdentifier)
	{
		// The model is updated before the server call. Either onDefaultScheduleSet or
		// onRevertSelection later hides the indicator shown here.
		scheduleList.setDefaultScheduleIdentifier(currentIdentifier);

		LoadingIndicator.show(this);
		SetDefaultScheduleCommand.execute(getEpicConnection(), currentIdentifier, previousIdentifier, this);
	}

	public void showScheduleContent()
	{
		setupAdapter();

		showContent();
	}
	// endregion

	// region Callbacks
	@Override
	public void onRevertSelection(String previousIdentifier)
	{
		// The confirm button in the dialog sends the current default again; the cancel button
		// restores previousIdentifier.
		LoadingIndicator.hide(this);
		ChangeSelectionDialogFragment.show(this, previousIdentifier);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 201 matches the one used in onDepartmentSearchClick.
		if (requestCode == 201 && resultCode == Activity.RESULT_OK)
		{
			Record department = (Record) data.getSerializableExtra("ResultSelectionInfo");

			// Departments with an empty record ID are skipped, and containsScheduleIdentifier
			// below skips ones already in the list.
			if (!TextUtils.isEmpty(department.getRecordID()))
			{
				final ScheduleItem scheduleItem = new ScheduleItem(department);

				if (!scheduleList.containsScheduleIdentifier(scheduleItem.getIdentifier()))
				{
					// Adds the new schedule at the end of the department schedules.
					scheduleList.getDepartmentSchedules().add(scheduleList.getDepartmentSchedules().size(), scheduleItem);

					// Runs 300 ms later through a Handler, and gives the adapter the updated list
					// at that point.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							((ScheduleSelectionAdapter) recyclerView.getAdapter()).setModel(scheduleList);

							// With 6 adapter rows, the insert is reported at position 4 and the
							// list scrolls to position 5, the last row.
							recyclerView.getAdapter().notifyItemInserted(((ScheduleSelectionAdapter) recyclerView.getAdapter()).rows.size() - 2);
							recyclerView.scrollToPosition(((ScheduleSelectionAdapter) recyclerView.getAdapter()).rows.size() - 1);
						}
					}, 300);
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Any other parent leaves the listener null.
		if (getParentFragment() instanceof Listener)
		{
			listener = (Listener) getParentFragment();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		properties = (ScheduleProperties) getArguments().getSerializable("DisplayedScheduleInfo");
		scheduleList = (ScheduleList) getArguments().getSerializable("ScheduleList");
		selectedPosition = getArguments().getInt("SelectedListItemPosition", -1);

		// Saved state replaces the list from the arguments, so added departments and default
		// changes survive recreation.
		if (savedInstanceState != null)
		{
			scheduleList = (ScheduleList) savedInstanceState.getSerializable("ScheduleSelectionList");
			initialState = savedInstanceState.getBoolean("IsInitialState");
		}

		setHasOptionsMenu(true);

		setTitle(ScheduleResIds.scheduleListTitle);
		setSubtitle("");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		super.onCreateOptionsMenu(menu, menuInflater);

		menuInflater.inflate(ScheduleMenus.scheduleList, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(ScheduleLayouts.scheduleListFragment, container, false);

		setContentView(view);

		recyclerView = (RecyclerView) view.findViewById(ScheduleViewIds.scheduleRecyclerView);
		// Rows can be added while the screen is open, so the size is not fixed.
		recyclerView.setHasFixedSize(false);

		// Predictive animations let the DefaultItemAnimator below animate the inserted department
		// row.
		RecyclerView.LayoutManager layoutManager = new PredictiveLinearLayoutManager(getHostActivity());
		recyclerView.setLayoutManager(layoutManager);

		DefaultItemAnimator ia = new DefaultItemAnimator();
		recyclerView.setItemAnimator(ia);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		listener = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// The home item dismisses with the current list; the done item below reports a selection
		// with no previous identifier.
		if (id == android.R.id.home)
		{
			listener.onDismissWithResult(scheduleList);
		}

		if (id == ScheduleViewIds.doneMenuItem)
		{
			listener.onItemSelected(null, scheduleList, -1);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRefresh()
	{
		// Cleared first, so that if the fragment restarts before a response arrives, onStart
		// reloads instead of showing stale data.
		scheduleList = null;

		super.onRefresh();

		// Cancels any earlier load so that only the newest response fills the list.
		Command.cancel(pendingRequest);
		pendingRequest = null;

		showProgressBar();
		loadScheduleList();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Tells the parent that the list is visible again, which sets its mode back to
		// ListSelection.
		listener.onBackToList();

		if (getView() != null)
		{
			// The view must be focusable and focused to receive the back key.
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			getView().setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
						{
							listener.onDismissWithResult(scheduleList);
						}
					}
					// Returns false so that the back key is still handled normally after the
					// dismissal is reported.
					return false;
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putSerializable("ScheduleSelectionList", scheduleList);
		// The scroll flag is saved together with the list so that onCreate can restore both.
		outState.putBoolean("IsInitialState", initialState);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// While not authenticated, nothing is loaded or shown.
		if (Connection.isAuthenticated(getEpicConnection()))
		{
			if (scheduleList == null)
			{
				onRefresh();
			}
			else
			{
				showScheduleContent();
			}

		}
	}

	// endregion

	// region Helper Methods

	@Override
	public void onDepartmentSearchClick()
	{
		Intent intent = DepartmentSelectionSearchActivity.createIntent(getContext());

		// The chosen department comes back in onActivityResult.
		startActivityForResult(intent, 201);
	}

	@Override
	public void onScheduleClick(String previousIdentifier, int position)
	{
		// Forwards the tapped row and the previous identifier to the parent.
		listener.onItemSelected(previousIdentifier, scheduleList, position);
	}

	@Override
	public void onDefaultScheduleSet()
	{
		// The model already holds the new default from onSelectionChanged, so only the indicator
		// needs hiding.
		LoadingIndicator.hide(this);
	}

	private static class PredictiveLinearLayoutManager extends LinearLayoutManager
	{
		private PredictiveLinearLayoutManager(Context context)
		{
			super(context);
		}

		@Override
		public boolean supportsPredictiveItemAnimations()
		{
			return true;
		}
	}

	/**
	 * Shown as a child of the list fragment, so both buttons reach it through getParentFragment.
	 */
	public static class ChangeSelectionDialogFragment extends MessageDialogFragment<Object>
	{
		private ScheduleListFragment getListFragment()
		{
			return (ScheduleListFragment) getParentFragment();
		}

		private void onConfirmChange(String previousIdentifier, DialogInterface dialog, int which)
		{
			ScheduleListFragment fragment = getListFragment();
			// Sends again the default identifier already in the model, paired with the same
			// previous identifier.
			fragment.onSelectionChanged(fragment.scheduleList.getDefaultScheduleIdentifier(), previousIdentifier);
		}

		private void onCancelChange(String previousIdentifier, DialogInterface dialog, int which)
		{
			ScheduleListFragment fragment = getListFragment();
			// Returns the model and the adapter to the identifier that was selected before the
			// change.
			fragment.updateSelection(previousIdentifier);
		}

		private static void show(ScheduleListFragment listFragment, String previousIdentifier)
		{
			Bundle arguments = new Bundle();
			// Kept in the arguments so configureBuilder can still read it after the dialog is
			// recreated.
			arguments.putString("PreviousIdentifier", previousIdentifier);

			ChangeSelectionDialogFragment fragment = new ChangeSelectionDialogFragment();
			fragment.setArguments(arguments);
			fragment.show(listFragment.getChildFragmentManager(), ChangeSelectionDialogFragment.class.getName());
		}

		@Override
		protected void configureBuilder(AlertDialog.Builder builder)
		{
			final String previousIdentifier = getArguments().getString("PreviousIdentifier");

			builder.setMessage(ScheduleResIds.changeSelectionMessage);

			builder.setPositiveButton(ScheduleResIds.changeSelectionConfirm, (dialog, which) -> ChangeSelectionDialogFragment.this.onConfirmChange(previousIdentifier,dialog,which));
			builder.setNegativeButton(ScheduleResIds.changeSelectionCancel, (dialog, which) -> ChangeSelectionDialogFragment.this.onCancelChange(previousIdentifier,dialog,which));
		}
	}

	// endregion
}
