package com.brivitra.chargecapture.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeColors;
import com.brivitra.chargecapture.ChargeDrawables;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.chargecapture.command.DeleteCharge;
import com.brivitra.chargecapture.command.FileCharges;
import com.brivitra.chargecapture.command.LoadChargeCalendar;
import com.brivitra.chargecapture.search.ValidationFragment;
import com.brivitra.chargecapture.model.CalendarDay;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.model.ChargeEditorDataStore;
import com.brivitra.chargecapture.model.ChargeStatus;
import com.brivitra.chargecapture.model.ValidationMessage;
import com.brivitra.clinical.orders.command.FileDx;
import com.brivitra.clinical.orders.dxwizard.FileDxFragment;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.cart.FileableCartItem;
import com.brivitra.haiku.android.cart.SwipeActions;
import com.brivitra.haiku.android.cart.SwipeSectionProvider;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.fragments.SaveProgressBarDialog;
import com.brivitra.haiku.android.infrastructure.view.FixedViewPager;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.wizard.WizardFragment;
import app.wizard.WizardHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Shows a horizontal day list and a pager with one ChargeListFragment2 page per loaded day. The
 * list and the pager always use the same index into days, and the parent fragment must implement
 * ChargeActions.
 */
public class ChargeListFragment extends HaikuFragment<Object, Object> implements SwipeSectionProvider<ChargeStatus>,
	ChargeListFragment2.DayProvider, ValidationFragment.ValidationHost, CalendarAdapter.DaySelectionGuard, WizardHost
{
	/**
	 * Navigation callbacks the parent fragment must provide; onAttach throws when it does not.
	 */
	public interface ChargeActions
	{
		void createCharge(CalendarDay day);

		void viewCharge(Charge charge);

		void editCharge(Charge charge);
	}

	private CalendarAdapter dayAdapter;
	private FixedViewPager viewPager;
	private RecyclerView dayRecycler;
	private  FloatingActionButton fileButton;
	private ChargePagerAdapter pagerAdapter;

	// Used to keep track of all the charge calendar and events
	private CalendarDay[] days;

	private Snackbar snackbar;

	// this tracks if the UI should be available for use (mainly avoids double clicking issues)
	private boolean busy = false;

	// Day to apply once the calendar has loaded
	private CalendarDay pendingDay;

	private ChargeActions listener;

	/**
	 * Shown when the selected day's pending charges carry different patient DATs. Continuing files
	 * with ignoreWarnings false, so any validation messages the server returns still open the
	 * validation dialog.
	 */
	public static class FileWarningDialog extends MessageDialogFragment<Object>
	{
		@Override
		protected void configureBuilder(AlertDialog.Builder builder)
		{
			final ChargeListFragment callback = FragmentUtils.findCallback(this, ChargeListFragment.class);

			builder.setTitle(getString(ChargeStrings.mismatch_title));
			builder.setMessage(getString(ChargeStrings.mismatch_message));
			builder.setPositiveButton(getString(ChargeStrings.continue_filing), (dialog, which) ->
			callback.fileCharges(false));
		}
	}

	/**
	 * Keeps the day that was selected when filing started, so the result is applied to that day
	 * even if another day is picked while the request runs.
	 */
	private static class FileChargesCallback extends TypedCommandDelegate<FileCharges.Request, FileCharges.Response,
		ChargeListFragment>
	{
		private final CalendarDay day;

		public FileChargesCallback(CalendarDay day)
		{
			this.day = day;
		}

		@Override
		public void didFinish(final ChargeListFragment fragment, Command<FileCharges.Request,
			FileCharges.Response> command)
		{
			// Progress is hidden first so every return path below leaves it hidden.
			SaveProgressBarDialog.dismissFromFragment(fragment);
			// A failed command shows a generic error; replaceDay is not called, so the day stays
			// as it was.
			if (command.hasError())
			{
				showToast(fragment.getContext(), fragment.getString(ChargeStrings.filing_error));
				return;
			}
			final FileCharges.Response response = command.getResponse();
			// Server error text is shown as given, and the day is left unchanged.
			if (!TextUtils.isEmpty(response.getError()))
			{
				showToast(fragment.getContext(), response.getError());
				return;
			}
			// Any validation message opens the validation dialog instead of the diagnosis filing
			// screen; a null array counts as no messages.
			if (response.getValidationMessages() != null && response.getValidationMessages().length> 0)
			{
				showValidationDialog(fragment, day, response.getValidationMessages());
			}
			else
			{
				openOrdersAfterFiling(fragment, day, response.getFileDxInfo());
			}
			// Reached on both the validation path and the success path, so the calendar shows the
			// updated day either way.
			fragment.replaceDay(day);
		}

		private static void openOrdersAfterFiling(ChargeListFragment fragment, CalendarDay day, FileDx.Response fileFragmentInfo)
		{
			final PatientContext patientContext = (PatientContext) Objects.requireNonNull(fragment.getActivity());
			// The encounter comes from the first pending charge, so it is read before
			// filePendedCharges updates the day's model.
			final Encounter filingEncounter = encounterFor(day);
			FileDxFragment.showFileDx(fragment, patientContext.getPatient(),
					filingEncounter, patientContext.getOriginalOpenPatientSource(), fileFragmentInfo);
			// Update the days object model
			day.filePendedCharges();
			// Reset the editor because we have filed.
			fragment.getEpicConnection().getEpicSettings().sharedObject(ChargeEditorDataStore.class)
				.setLoaded(false);
		}

		private static Encounter encounterFor(CalendarDay day)
		{
			// Throws when the day has no pending charges; filing only starts when the selected day
			// has at least one.
			return new Encounter(day.getPendingCharges()[0].getPatientDAT());
		}

		private static void showToast(Context context, String description)
		{
			Toast.makeText(context, description, Toast.LENGTH_LONG).show();
		}

		private static void showValidationDialog(ChargeListFragment fragment, CalendarDay day, ValidationMessage[] messages)
		{
			// Messages are applied to the day before its pending charges are handed to the dialog.
			day.applyValidationMessages(messages);
			final ValidationFragment validationFragment = new ValidationFragment();
			final Bundle args = ValidationFragment.newInstance(day.getPendingCharges(),
				ChargeStrings.validation_title, ValidationFragment.IgnoreStyle.WarningsOnly);
			validationFragment.setArguments(args);
			// onPause and onChargeClicked look up this class-name tag to dismiss the dialog.
			validationFragment.showNow(fragment.getChildFragmentManager(), ValidationFragment.class.getName());
		}
	}

	@Override
	protected void onRefresh()
	{
		if (snackbar != null)
			snackbar.dismiss();
		// Reloads as an initial load and selects position 29, the same as a first load without
		// saved state.
		loadChargeCalendar(Boolean.TRUE, 29);
	}

	/**
	 * Loads the charge capture calendar from the server
	 *
	 * @param initialLoad True if the charge calendar is being loaded for
	 *                    the first time.
	 * @param selectedDayPosition This is the position that we would like to appear selected after loading the data.
	 */
	private void loadChargeCalendar(Boolean initialLoad,int selectedDayPosition)
	{
		// Tell the server we need this data.
		final String currentPatientId = ((PatientContext) Objects.requireNonNull(getActivity())).getPatient().getID();
		final LoadChargeCalendar.Request request =
			new LoadChargeCalendar.Request();
		request.setInitialLoad(initialLoad);
		request.setPatientID(currentPatientId);
		// These set the date range that should be returned for the months that we want on the calendar.
		final Calendar now = Calendar.getInstance();
		// The end date must be read before the add below, because add changes now in place;
		// getTime returns a separate Date.
		request.setEndDate(now.getTime());
		// Start is 29 days back, so counting both ends the range covers 30 days.
		now.add(Calendar.DAY_OF_YEAR, -29);
		request.setStartDate(now.getTime());
		final Command<LoadChargeCalendar.Request, LoadChargeCalendar.Response> command =
			this.getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.LoadChargeCalendar", request,
				LoadChargeCalendar.Response.class);
		// If an error occurs, then we show a retry notification.
		command.setOptions(CommandOption.SuppressConnectionErrors);
		// didFinish takes the selection from dayAdapter, which is set to selectedDayPosition right
		// after this call is made.
		command.beginExecute(this, new TypedCommandDelegate<LoadChargeCalendar.Request, LoadChargeCalendar.Response,
			ChargeListFragment>()
		{
			@Override
			public void didFinish(ChargeListFragment fragment, Command<LoadChargeCalendar.Request,
				LoadChargeCalendar.Response> command)
			{
				if (command.hasError())
				{
					// The snackbar stays until it is dismissed; onPause and onRefresh dismiss it.
					fragment.snackbar = Objects.requireNonNull(fragment.getHaikuActivity()).showWithAction(
						fragment.getString(ChargeStrings.calendar_load_error), Snackbar.LENGTH_INDEFINITE,
						fragment.getString(ChargeStrings.retry), view -> fragment.onRefresh());
				}
				else
				{
					// days, the day adapter and the pager count all follow this array, so they are
					// updated together here.
					fragment.days = command.getResponse().getCalendarDays();
					// update the adapter with the new days information (we need to sync up the adapter with the dataset)
					fragment.dayAdapter.setDays(fragment.days);
					fragment.dayAdapter.notifyDataSetChanged();
					// Inform the adapter which day is selected
					final int selection = fragment.dayAdapter.getSelectedPosition();
					fragment.dayRecycler.scrollToPosition(selection);
					// Sync up and display the pager
					fragment.pagerAdapter.notifyDataSetChanged();
					// The pager count is refreshed before moving, so the selected page exists.
					fragment.viewPager.setCurrentItem(selection);
					fragment.updateFileButton(selection);
					// NOTE: Make sure that replace day is called after we update the total days, so that we get the
					// dayAdapter.setDays object properly with the right days.
					if (fragment.pendingDay != null)
					{
						fragment.replaceDay(fragment.pendingDay);
						// Cleared so a held day is applied only once.
						fragment.pendingDay = null;
					}

					fragment.showContent();
				}
			}
		});

		// Select the requested day
		dayAdapter.setSelectedPosition(selectedDayPosition);
	}

	/**
	 * True while a navigation is under way, the current page reports busy, or progress is shown.
	 * Taps, swipes and day changes are ignored then. The current page fragment must exist.
	 */
	private boolean isBusy()
	{
		return busy || pagerAdapter.getFragment(viewPager.getCurrentItem()).isDecorationAttached() || SaveProgressBarDialog.isShowing2(getActivity());
	}

	private void onNewChargeClicked(View view)
	{
		if (isBusy()) return;
		// The charge is created on the selected day; days must already be loaded.
		listener.createCharge(days[dayAdapter.getSelectedPosition()]);
		// Stays set until onResume or resetBusy clears it, so repeated taps start only one
		// creation.
		busy = true;
	}

	private void onFileClicked(View view)
	{
		if (isBusy()) return;
		// The current page prepares before the selected day's charges are read for filing.
		pagerAdapter.getFragment(viewPager.getCurrentItem()).refreshDecoration();
		fileChargesForPatient();
	}

	private void fileChargesForPatient()
	{
		// Make sure we have pended charges for the selected day
		if(days[dayAdapter.getSelectedPosition()].getPendingCharges().length == 0) return;
		// get the current patient dat (from the first charge)
		final String patientDat = days[dayAdapter.getSelectedPosition()].getPendingCharges()[0].getPatientDAT();
		// Every pending charge is compared with the first one's patient DAT; TextUtils.equals
		// treats two nulls as equal.
		boolean foundMismatchedCharge = false;
		// will loop over the set of pended charges for the selected day
		for(Charge charge: days[dayAdapter.getSelectedPosition()].getPendingCharges())
		{
			if(!TextUtils.equals(charge.getPatientDAT(), patientDat))
			{
				foundMismatchedCharge = true;
				break;
			}
		}
		// Warn before filing charges from different encounters
		if(foundMismatchedCharge)
		{
			// Filing only starts from the dialog's continue button.
			new FileWarningDialog().showNow(getChildFragmentManager(), FileWarningDialog.class.getName());
		}
		else
		{
			fileCharges(false);
		}
	}

	private void fileCharges(boolean ignoreMismatchWarnings)
	{
		// Hidden again in FileChargesCallback.didFinish; while it shows, isBusy blocks further
		// taps.
		SaveProgressBarDialog.showWithCaptionFromFragment(this, ChargeStrings.filing_charges);
		// Make sure to handle changes during loading
		final CalendarDay fileDay = days[dayAdapter.getSelectedPosition()];

		final FileCharges.Request fileRequest = new FileCharges.Request();
		fileRequest.setCharges(fileDay.getPendingCharges());
		// False on the first attempt; onIgnore resends with true.
		fileRequest.setIgnoreWarnings(ignoreMismatchWarnings);

		final Command<FileCharges.Request, FileCharges.Response> command =
			getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.FileCharges", fileRequest,
				FileCharges.Response.class);
		command.setOptions(CommandOption.SuppressConnectionErrors);
		command.beginExecute(this, new FileChargesCallback(fileDay));
	}

	/**
	 * Removes the selected charge from the pending charge list
	 *
	 * @param charge The charge object to remove from the pending list.
	 */
	private void deletePendingCharge(final Charge charge)
	{
		// Every path hides it again: the not-found return directly, the request in didFinish.
		SaveProgressBarDialog.showWithCaptionFromFragment(this, ChargeStrings.deleting_charge);
		// Determine which day we should remove this pending charge from
		int dayIndex = findDayIndex(charge);
		// A charge that is no longer pending on any day is not sent for deletion.
		if (dayIndex == -1)
		{
			SaveProgressBarDialog.dismissFromFragment(this);
			return;
		}
		// Build the delete charge request
		final DeleteCharge.Request request = new DeleteCharge.Request();
		request.setChargeID(charge.getChargeID());
		// Send the request to the server.
		getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.DeleteCharge", request,
			DeleteCharge.Response.class).beginExecute(this, new TypedCommandDelegate<DeleteCharge.Request,
			DeleteCharge.Response, ChargeListFragment>()
		{
			@Override
			public void didFinish(ChargeListFragment fragment, Command<DeleteCharge.Request,
				DeleteCharge.Response> command)
			{
				SaveProgressBarDialog.dismissFromFragment(fragment);
				if (command.hasError())
				{
					// The charge stays pending when the delete failed
				}
				else
				{
					// Remove the deleted charge locally
					fragment.removeCharge(charge);
				}
			}
		});
	}

	/**
	 * Searches from the last day back and returns the first match, or -1. Matching uses Charge
	 * equality, not identity, and days must be non-null.
	 */
	private int findDayIndex(Charge charge)
	{
		int index = -1;
		for (int i = days.length - 1; i >= 0; i--)
		{
			if (Arrays.asList(days[i].getPendingCharges()).contains(charge))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// A parent without ChargeActions fails at attach time, before any callback can be used.
		if (!(getParentFragment() instanceof ChargeActions))
		{
			throw new ClassCastException("The parent of " + getClass().getName() +
				" must implement " + ChargeActions.class.getName() + ".");
		}
		listener = (ChargeActions) getParentFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final LocaleFormatting formatting = getHaikuApplication().getLocaleFormatting();
		final String patientTimeZone = getEpicSettings().getSetting("serverTimezone");
		dayAdapter = new CalendarAdapter(formatting, this, patientTimeZone);

		// On restore, the saved position-to-tag map lets getFragment find the pages restored by
		// the FragmentManager. The key must match onSaveInstanceState.
		if (savedInstanceState == null)
		{
			// Instantiate the pager adapter for this fragment that hosts the ChargeListFragment2 instance.
			pagerAdapter = new ChargePagerAdapter(getChildFragmentManager());
		}
		else
		{
			pagerAdapter = new ChargePagerAdapter(getChildFragmentManager(), (HashMap<Integer, String>)
				savedInstanceState.getSerializable("com.brivitra.chargecapture.ChargeListFragmentTags"));
		}

		setTitle(getResources().getString(ChargeStrings.charges_title));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View root = super.onCreateView(inflater, container, savedInstanceState);
		final View content = inflater.inflate(ChargeLayouts.charge_list_fragment, container, false);
		setContentView(content);
		return root;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Dismiss the snackbar if it is still shown
		if (snackbar != null)
			snackbar.dismiss();
		// Dismiss the validation dialog if it is still shown
		DialogFragment validationFragment = (ValidationFragment)getChildFragmentManager()
			.findFragmentByTag(ValidationFragment.class.getName());
		if (validationFragment != null)
			validationFragment.dismiss();
	}

	/**
	 * Remove a charge from the pending list for the associated patient
	 *
	 * @param charge The charge object to remove.
	 */
	public void removeCharge(Charge charge)
	{
		// If we don't have any days, then just return
		if (days == null)
			return;
		// Based on the pended charges, find the charge day index
		int index = findDayIndex(charge);

		// Only charges still pending on a loaded day may be removed; anything else throws.
		if (index == -1)
		{
			throw new IllegalStateException("Cannot remove a charge that isn't currently pending on the calendar");
		}

		// The position is taken before removal, so the page is told where the charge used to be.
		int chargeIndex = Arrays.asList(days[index].getPendingCharges()).indexOf(charge);
		// Remove the target charge from the pending list
		days[index].removeDeletedCharge(charge);
		// Update the adapter
		dayAdapter.notifyDataSetChanged();
		// Update the fragment
		ChargeListFragment2 pendingFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());

		// Only the visible page is told; other pages reload when they are selected.
		if (pendingFragment.getDayIndex() == index)
		{
			pendingFragment.onPendingChanged(chargeIndex, days[index].getPendingCharges().length);
		}

		refreshFileButton();
	}

	/**
	 * Updates the matching pending charge with the given charge data.
	 *
	 * @param charge The charge with the updated data that should be saved on the local model
	 */
	public void updateCharge2(Charge charge)
	{
		// Nothing to update before the calendar has loaded
		if (days == null)
			return;
		// Based on the pended charges, find the charge day index
		int index = findDayIndex(charge);

		// Throws when the charge is not pending on any loaded day.
		if (index == -1)
		{
			throw new IllegalStateException("Cannot find pending charge to update");
		}
		// indexOf uses equality, so the stored charge is updated in place from the passed one,
		// which may be a different instance.
		int chargeIndex = Arrays.asList(days[index].getPendingCharges()).indexOf(charge);
		// Update the charge in the model
		days[index].getPendingCharges()[chargeIndex].updateCharge(charge, true);
		// Update the view so that the user can see the saved changes
		pagerAdapter.getFragment(viewPager.getCurrentItem()).refresh();
	}

	/**
	 * Provides a single day object based on the position parameter.
	 *
	 * @param position This is the integer position of the returned day object.
	 * @return the day that was requested
	 */
	@Override
	public CalendarDay getDay(int position)
	{
		// Returns null until the calendar has loaded.
		if (days != null)
			return days[position];
		return null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Any resume clears the guard that onNewChargeClicked, attachAdapter and onChargeClicked
		// set before navigating.
		busy = false;
		refreshFileButton();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate and onViewCreated.
		outState.putInt("com.brivitra.chargecapture.selectedday", dayAdapter.getSelectedPosition());
		outState.putSerializable("com.brivitra.chargecapture.ChargeListFragmentTags", pagerAdapter.getTags());
	}

	/**
	 * Sets up the pager, the day list and the buttons, then loads the calendar if needed.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Initialize the viewPager
		viewPager = (FixedViewPager)view.findViewById(ChargeCaptureIds.charge_pager);
		viewPager.setAdapter(pagerAdapter);
		// Set up the initial pager view
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int i)
			{
				// Only refresh the page if it is a loaded fragment
				if( pagerAdapter.getFragment(i) != null)
				{
					pagerAdapter.getFragment(i).loadCharges(true);
					pagerAdapter.getFragment(i).announceSummaryChange();
				}
				// Make sure to hide the file button so that we don't have a
				// flicker of the button on swipe from empty page
				fileButton.hide();
				updateFileButton(i);
			}

			@Override
			public void onPageScrollStateChanged(int i)
			{
			}
		});
		dayRecycler = (RecyclerView)view.findViewById(ChargeCaptureIds.day_list);
		dayRecycler.setHasFixedSize(false);
		dayRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),
			LinearLayoutManager.HORIZONTAL, false));
		dayRecycler.setItemAnimator(new DefaultItemAnimator());
		dayRecycler.setAdapter(dayAdapter);

		final FloatingActionButton addChargeButton =
			(FloatingActionButton)view.findViewById(ChargeCaptureIds.add_charge_button);
		fileButton = (FloatingActionButton)view.findViewById(ChargeCaptureIds.file_button);
		fileButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(ChargeColors.file_button_tint)));
		// disabling the charge UI if we are in read only mode
		if (getEpicConnection().getServerInfo().isReadOnly())
		{
			// In read-only mode neither button gets a click listener, and updateFileButton keeps
			// the file button hidden.
			addChargeButton.setVisibility(View.GONE);
		}
		else
		{
			addChargeButton.setOnClickListener(this::onNewChargeClicked);
			fileButton.setOnClickListener(this::onFileClicked);
		}
		// Load the calendar if it has not been loaded yet
		if (days == null)
		{
			// If we don't have a bundle, then we must load the calendar the first time on the first load,
			// else we should load the calendar from the saved state
			if (savedInstanceState == null)
				loadChargeCalendar(Boolean.TRUE, 29);
			else
				loadChargeCalendar(Boolean.FALSE, savedInstanceState.getInt("com.brivitra.chargecapture.selectedday"));
		}
	}

	@Override
	public void onWizardFinished(WizardFragment fragment, boolean successful)
	{
		final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.remove(fragment);
		transaction.commit();
	}

	@Override
	public void onIgnore()
	{
		// Resends the selected day's pending charges with ignoreWarnings true.
		fileCharges(true);
	}

	@Override
	public boolean canSelect(int newIndex)
	{
		// Refusing keeps the day list and the pager on the current day while busy.
		if (isBusy())
			return false;
		// The day list and the pager share an index, so the pager is moved to match.
		viewPager.setCurrentItem(newIndex, true);
		return true;
	}

	private void updateFileButton(int newIndex)
	{
		// newIndex must be a valid index into days once days is loaded.
		if (days != null && days[newIndex].getPendingCharges().length > 0 &&
			!getEpicConnection().getServerInfo().isReadOnly())
		{
			fileButton.show();
		}
		else
		{
			fileButton.hide();
		}
	}

	private void refreshFileButton()
	{
		// Update the button
		updateFileButton(dayAdapter.getSelectedPosition());
	}

	@Override
	public SwipeActions viewFor(ChargeStatus s, FileableCartItem item)
	{
		// Items in these sections are Charges; any other type throws ClassCastException here.
		final Charge charge = (Charge) item;

		// Make sure that we don't return swipers for a read only server connection
		// Placing this here to default catch all status changes of swipers
		if (this.getEpicConnection().getServerInfo().isReadOnly())
		{
			// Read-only connections get no swipe action for any status.
			return new SwipeActions();
		}

		switch (s)
		{
			case Filed:
			{
				// Filed charges have no swipe action.
				return new SwipeActions();
			}
			case Pending:
			{
				return new SwipeActions()
				{

					@Override
					public int getBackgroundColor()
					{
						return getResources().getColor(ChargeColors.delete_swipe_color);
					}

					@Override
					public int getIconResource()
					{
						return ChargeDrawables.delete_icon;
					}

					@Override
					public int getSwipeDirection()
					{
						return 4;
					}

					@Override
					public void onSwiped()
					{
						// Deletes the charge captured when this was built; deletePendingCharge
						// skips it if it is no longer pending.
						deletePendingCharge(charge);
					}
				};
			}
			default:
			{
				// Statuses other than Filed and Pending get null.
				return null;
			}
		}
	}

	@Override
	public String titleFor(ChargeStatus s)
	{
		switch (s)
		{
			case Filed:
			{
				return getResources().getString(ChargeStrings.filed_section);
			}
			case Pending:
			{
				return getResources().getString(ChargeStrings.pending_section);
			}
			default:
			{
				// Statuses other than Filed and Pending have no title.
				return null;
			}
		}
	}

	@Override
	public void attachAdapter(FileableCartItem item)
	{
		// Stop spam clicking in the list
		if (isBusy())
			return;
		final Charge charge = (Charge) item;
		// Make sure they haven't refreshed away the charge.
		if (!days[dayAdapter.getSelectedPosition()].hasCharge(charge))
			return;
		// Set before navigating; only onResume or resetBusy clears it.
		busy = true;
		// Direct to the editor
		if (charge.getPended() && !getEpicConnection().getServerInfo().isReadOnly())
		{
			// Only pended charges on a writable connection open the editor; all others go to
			// viewCharge.
			listener.editCharge(charge);
		}
		else
		{
			listener.viewCharge(charge);
		}
	}

	public void resetBusy()
	{
		busy = false;
	}

	/**
	 * Before the calendar loads, only the latest day is held in pendingDay and applied after the
	 * load. The day is found by equality, so an updated copy replaces the stored one at the same
	 * index.
	 */
	public void replaceDay(CalendarDay updatedDay)
	{
		// Apply the day once the calendar has loaded
		if (days == null)
		{
			pendingDay = updatedDay;
			return;
		}
		ArrayList<CalendarDay> dayList = new ArrayList<>(Arrays.asList(days));
		int index = dayList.indexOf(updatedDay);
		dayList.set(index, updatedDay);
		days = dayList.toArray(new CalendarDay[0]);
		dayAdapter.setDays(days);
		// Update adapter
		dayAdapter.notifyDataSetChanged();
		// Update the nested fragment
		pagerAdapter.getFragment(viewPager.getCurrentItem()).loadCharges(true);
		// Handle the shading of the file button
		refreshFileButton();
	}

	@Override
	public void onChargeClicked(Charge charge)
	{
		// Set before the editor opens, as in attachAdapter.
		busy = true;
		final DialogFragment validationFragment = (ValidationFragment)getChildFragmentManager()
			.findFragmentByTag(ValidationFragment.class.getName());
		if (validationFragment != null)
		{
			// Dismissed before moving to the editor.
			validationFragment.dismiss();
		}
		listener.editCharge(charge);
	}

	/**
	 * Maps page positions to fragment tags so getFragment can find pages. Entries exist only for
	 * instantiated pages, and the map is saved and restored with the fragment's state.
	 */
	@SuppressLint("UseSparseArrays")
	public class ChargePagerAdapter extends FragmentPagerAdapter
	{
		private FragmentManager fragmentManager;
		// A map holding the relationships between adapter page and fragment tag
		private HashMap<Integer, String> tags;

		ChargePagerAdapter(FragmentManager fragmentManager)
		{
			this(fragmentManager, new HashMap<Integer, String>());
		}

		ChargePagerAdapter(FragmentManager fragmentManager, HashMap<Integer, String> tags)
		{
			super(fragmentManager);
			this.fragmentManager = fragmentManager;
			this.tags = tags;
		}

		@Override
		public Fragment getItem(int i)
		{
			// Each page gets its position, which is also its index into days.
			final ChargeListFragment2 currentPage = new ChargeListFragment2();
			currentPage.setArguments(ChargeListFragment2.newInstance(i));
			return currentPage;
		}

		@Override
		public int getCount()
		{
			// There are no pages until the calendar has loaded.
			if (ChargeListFragment.this.days != null)
			{
				return ChargeListFragment.this.days.length;
			}
			else
			{
				return 0;
			}
		}

		HashMap<Integer, String> getTags()
		{
			return tags;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ChargeListFragment2 fragment = (ChargeListFragment2) super.instantiateItem(container, position);
			// Remember the tag so the page fragment can be found later
			tags.put(position, fragment.getTag());

			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// A destroyed position loses its tag, so getFragment no longer finds a page for it.
			tags.remove(position);
			super.destroyItem(container, position, object);
		}

		ChargeListFragment2 getFragment(int position)
		{
			// Positions without an entry are looked up with a null tag.
			return (ChargeListFragment2)fragmentManager.findFragmentByTag(tags.get(position));
		}
	}
}
