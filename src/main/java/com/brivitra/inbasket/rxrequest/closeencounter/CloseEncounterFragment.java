/*
 * Shows a screen that asks whether to close the encounter and, when a cosigner is required, lets
 * the user search for and pick a cosigning provider before submitting. Launch settings come in as
 * arguments built by createArguments and are read in onCreateSecure, which also restores the
 * chosen provider and the checkbox state after recreation. Typing in the provider field starts a
 * server search, and its response fills the dropdown adapter. The checkbox shows or hides the
 * provider row, and each change that affects submission invalidates the options menu so
 * onPrepareOptionsMenu re-checks canSubmit. Submitting hands the provider and checkbox state to
 * the hosting CloseEncounterListener, first through a password dialog when askPassword is set and
 * the box is checked.
 */
package com.brivitra.inbasket.rxrequest.closeencounter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivitra.clinical.orders.view.HKAutoCompleteTextView;
import com.brivitra.clinical.orders.view.RecordListAdapter;
import com.brivitra.clinical.orders.view.RecordSelectionListener;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.authentication.PasswordAuthenticationDialog;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.infrastructure.command.SearchRecordsWithPatientInfo;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;

public class CloseEncounterFragment extends HaikuFragment implements BackNavigable
{
	/**
	 * Whether a cosigner must be chosen when the box is checked; when false the provider row stays
	 * hidden and canSubmit ignores the selection.
	 */
	private boolean required = true;
	/**
	 * When true, a checked submit goes through PasswordAuthenticationDialog before the result is
	 * returned.
	 */
	private boolean askPassword;
	private String patientId;
	private String encounterDate;
	private RecordListAdapter providerAdapter;
	/**
	 * The chosen cosigner, seeded from the arguments or saved state in onCreateSecure and replaced
	 * when the field reports a different object; it may stay null.
	 */
	private Record selectedProvider;
	/**
	 * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
	 */
	private CloseEncounterListener listener;
	private RelativeLayout providerLayout;
	private ProgressBar progressBar;
	private CompoundButton checkBox;
	private HKAutoCompleteTextView providerField;
	/**
	 * Initial checkbox state applied in onCreateView; it comes from IsYesDefault on first creation
	 * and from the saved check state after recreation.
	 */
	boolean yesDefault = true;

	/**
	 * Shows or hides the provider row for a required cosigner and invalidates the menu so submit
	 * availability is recomputed; when no cosigner is required it does nothing, so the row stays
	 * hidden as onCreateView left it.
	 */
	private void updateProviderVisibility(boolean hideProvider)
	{
		if (required)
		{
			if (hideProvider)
			{
				providerLayout.setVisibility(View.GONE);
			}
			else
			{
				providerLayout.setVisibility(View.VISIBLE);
			}
			getHostActivity().supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Builds the argument bundle that onCreateSecure reads back, so these keys must stay in step
	 * with the ones read there.
	 */
	public static Bundle createArguments(final CharSequence transactionHeader, final String patientId,
	                                        final String encounterDate, boolean required, boolean askPassword, boolean yesDefault, Record selectedDefaultCosignProvider)
	{
		final Bundle arguments = new Bundle();

		arguments.putCharSequence("Subtitle", transactionHeader);
		arguments.putString("PatientID", patientId);
		arguments.putString("EncounterDAT", encounterDate);
		arguments.putBoolean("IsRequired", required);
		arguments.putBoolean("AskPassword", askPassword);
		arguments.putBoolean("IsYesDefault", yesDefault);
		arguments.putSerializable("DefaultCosigningProvider", selectedDefaultCosignProvider);
		return arguments;
	}

	private void showAuthenticationPrompt()
	{
		final PasswordAuthenticationDialog authenticationDialog = new PasswordAuthenticationDialog();
		// Request code 1200 ties the dialog's result to onActivityResult, which acts only on that
		// code.
		authenticationDialog.setTargetFragment(this, 1200);
		authenticationDialog.show(getHostActivity().getSupportFragmentManager(), "Authentication");
	}

	/**
	 * Sets up the search field for a required cosigner: typing calls searchProviders, and picking
	 * a record stores it and refreshes the menu.
	 */
	private void setupProviderField()
	{
		providerField.setHint(getString(StringIds.closeEncounterCosignerHint));
		providerField.setAutoThreshold(1);
		providerField.setAdapter(providerAdapter);
		providerField.setRequirement(required);
		providerField.setShowAsUppercase(true);
		providerField.setSearch(new RecordSelectionListener()
		{
			@Override
			public void onRecordSelected(final Record record)
			{
				if (record != selectedProvider) //check for strict equality
				{
					selectedProvider = record;
					getHostActivity().supportInvalidateOptionsMenu();
				}
			}

			@Override
			public void onTextSelected(CharSequence text)
			{
				searchProviders(text);
			}
		});

		// Puts a default or restored provider back into the field, skipping the call when the
		// field already holds that same object.
		if (selectedProvider != null && providerField.getSelectedRecord() != selectedProvider)
		{
			providerField.setRecord(selectedProvider);
		}
	}

	/**
	 * Starts an asynchronous provider search for the typed text; old suggestions are dropped and
	 * the spinner stays visible until a response handler hides it.
	 */
	private void searchProviders(CharSequence text)
	{
		providerAdapter.clear();
		progressBar.setVisibility(View.VISIBLE);

		Command command;
		// Use the patient-aware search when the server supports it
		if (getEpicConnection().hasCapability(HaikuCapability.SEARCH_RECORDS_WITH_PATIENT_INFO))
		{
			SearchRecordsWithPatientInfo.Request request = new SearchRecordsWithPatientInfo.Request(patientId, encounterDate, text.toString(), SearchCommandType.CloseEncounterCosigners);
			command = getEpicConnection().createCommand("Epic.Mobile.Core.SearchRecordsWithPatientInfo", request, SearchRecordsWithPatientInfo.Response.class);
		}
		else
		{
			// Without the capability, the patient and encounter go in a context map under EPTID
			// and EncounterDat next to the search text.
			HashMap<String, String> context = new HashMap<>();
			context.put("EPTID", patientId);
			context.put("EncounterDat", encounterDate);

			SearchRecords.Request request = new SearchRecords.Request(text.toString(), SearchCommandType.CloseEncounterCosigners, context);
			command = getEpicConnection().createCommand("Epic.Mobile.Core.SearchRecords", request, SearchRecords.Response.class);
		}

		// The fragment is the event target; its handlers carry @CommandName values that match the
		// two command names used above.
		command.beginExecuteWithEvents(this);
	}

	/**
	 * Submit is allowed once the views exist and the box is unchecked, no cosigner is required, or
	 * a record is selected. Example: required true, box checked and nothing picked gives false;
	 * unchecking the box makes it true.
	 */
	private boolean canSubmit()
	{
		return checkBox != null && providerField != null &&
				(!checkBox.isChecked() || !required || providerField.getSelectedRecord() != null);
	}

	/**
	 * Ends a search by hiding the spinner and either toasting the error or loading the records
	 * into the adapter with the more-results flag. An empty list leaves the adapter as
	 * searchProviders cleared it.
	 */
	@CommandName(name = "Epic.Mobile.Core.SearchRecords")
	private void processSearchRecordsResponse(final Command<? extends SearchRecords.Request, ? extends SearchRecords.Response> command)
	{
		progressBar.setVisibility(View.INVISIBLE);
		if (command.getError() != null)
		{
			Toast.makeText(getHostActivity(), command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		else
		{
			ArrayList<Record> records = command.getResponse().getRecords();

			if (records.size() > 0)
			{
				providerAdapter.clear();
				providerAdapter.setItems(records, command.getResponse().hasMoreResults());
			}
		}
	}

	/**
	 * Reuses the plain search handler, a call that compiles only because these request and
	 * response types extend the SearchRecords ones.
	 */
	@CommandName(name = "Epic.Mobile.Core.SearchRecordsWithPatientInfo")
	private void processSearchRecordsWithPatientInfoResponse(final Command<SearchRecordsWithPatientInfo.Request, SearchRecordsWithPatientInfo.Response> command)
	{
		processSearchRecordsResponse(command);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful password check for request 1200 finishes the screen, and true is
		// passed because the prompt is shown only when the box is checked. A cancelled dialog
		// falls through to super, and the screen stays open.
		if (requestCode == 1200 && resultCode == Activity.RESULT_OK)
		{
			listener.returnResult(selectedProvider, true);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		listener = FragmentUtils.findCallback(this, CloseEncounterListener.class);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(MenuIds.closeEncounter, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The fixed settings always come from the arguments, while the provider and check state come
	 * from the arguments only on first creation and otherwise from what onSaveInstanceStateSecure
	 * stored.
	 */
	@Override
	public void onCreateSecure(final Bundle savedInstanceState)
	{
		super.onCreateSecure(savedInstanceState);
		setTitle(StringIds.closeEncounterTitle);
		setSubtitle(getSecureArguments().getCharSequence("Subtitle"));

		required = getSecureArguments().getBoolean("IsRequired");
		askPassword = getSecureArguments().getBoolean("AskPassword");
		patientId = getSecureArguments().getString("PatientID");
		encounterDate = getSecureArguments().getString("EncounterDAT");

		if (savedInstanceState == null)
		{
			selectedProvider = (Record)getSecureArguments().getSerializable("DefaultCosigningProvider");
			yesDefault = getSecureArguments().getBoolean("IsYesDefault");
		}
		else
		{
			selectedProvider = (Record)savedInstanceState.getSerializable("CloseEncounterProvider");
			yesDefault = savedInstanceState.getBoolean("isCheckBoxChecked");

		}


	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = layoutInflater.inflate(LayoutIds2.closeEncounterFragment, container, false);
		providerAdapter = new RecordListAdapter<>(getHostActivity());
		providerLayout = (RelativeLayout) view.findViewById(ViewIds.providerLayout);
		providerField = (HKAutoCompleteTextView) view.findViewById(ViewIds.providerField);
		progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
		checkBox = (CompoundButton) view.findViewById(ViewIds.closeEncounterCheckBox);


		// When no cosigner is required the provider field is never wired up, so no search can
		// start.
		if (required)
		{
			setupProviderField();
		}
		else
		{
			providerLayout.setVisibility(View.GONE);
		}

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
			{
				// Unchecking hides the cosigner row and checking shows it.
				updateProviderVisibility(!checked);
			}
		});

		// Set after the listener so that, when this changes the state, the visibility and the menu
		// follow; CompoundButton calls the listener only on an actual change.
		checkBox.setChecked(yesDefault);

		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}

	@Override
		public boolean onNavigationChangeRequested(NavigationState navigationState)
		{
			// Deep-link navigation is refused: the navigation state is released and a toast
			// explains why, while other screen types go to the default handling.
			switch (navigationState.getScreen().getType())
			{
				case DeepLink:
					navigationState.notifyReady(getHostActivity());
					Toast.makeText(getHostActivity(), StringIds.closeEncounterNavigationBlocked, Toast.LENGTH_LONG).show();
					return true;
				default:
					return super.onNavigationChangeRequested(navigationState);
			}
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		final int itemId = menuItem.getItemId();

		if (itemId == ViewIds.submitItem)
		{
			// When canSubmit fails nothing happens, but the menu event is still consumed.
			if (canSubmit())
			{
				// Unchecked, or checked with no password needed, returns at once; checked with
				// askPassword shows the prompt and leaves the result to onActivityResult.
				if (!checkBox.isChecked() || !askPassword)
				{
					listener.returnResult(selectedProvider, checkBox.isChecked());
				}
				else
				{
					showAuthenticationPrompt();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		providerField.clearFocus();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item = menu.findItem(ViewIds.submitItem);
		// The item lookup can return null, so the enabled state is set only when the item exists.
		if (item != null)
		{
			item.setEnabled(canSubmit());
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Makes onPrepareOptionsMenu run so submit reflects the current state when the screen
		// returns.
		getHostActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onSaveInstanceStateSecure(final Bundle outState)
	{
		// These keys match the ones onCreateSecure reads when savedInstanceState is present.
		outState.putSerializable("CloseEncounterProvider", selectedProvider);
		outState.putBoolean("isCheckBoxChecked", checkBox.isChecked());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if (savedInstanceState != null)
		{
			// Refresh the submit item's enabled state
			getHostActivity().supportInvalidateOptionsMenu();
		}
	}

	@Override
	public boolean canGoBack()
	{
		// Shows a toast saying back is blocked and returns true on every call.
		Toast.makeText(getHostActivity(), getString(StringIds.closeEncounterBackBlocked), Toast.LENGTH_LONG).show();
		return true;
	}
}
