/*
 * Opens a push notification from a deep-link URI whose third path segment is the notification ID,
 * fetching it with LoadNotification while a retryable placeholder fills the body. If the
 * notification names a patient, the activity sets a patient context and starts the
 * BtgPatientFragment open-patient flow; acceptance triggers GetHeaderInfo, whose response builds
 * the Patient and Encounter and a NotificationHeaderFragment shown above the report HTML.
 * Notifications without a patient show only the report. The notification, patient and encounter
 * fields are shared by these callbacks and saved in instance state, and the patient connection
 * context is removed on retry and when the activity finishes.
 */
package com.brivitra.haiku.android.notifications.report;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.EpicApplicationContext;
import com.brivitra.android.TitleValue;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.Connection;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment.BTGListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.infrastructure.fragments.RetryableFragment;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.pushnotifications.services.LoadNotification;
import com.brivitra.pushnotifications.services.PushNotification;

import java.util.List;

public class NotificationReportActivity extends HaikuActivity implements BTGListener, PatientContext, RetryableFragment.RetryListener
{
	/**
	 * Bundle keys for the three state fields; they are written only once a notification has
	 * loaded.
	 */
	private static final String NOTIFICATION_STATE_KEY = "NotificationReportActivity.Notification";
	private static final String PATIENT_STATE_KEY = "NotificationReportActivity.Patient";
	private static final String ENCOUNTER_STATE_KEY = "NotificationReportActivity.Encounter";
	/**
	 * Tags let getBodyFragment find the body again after it has been added.
	 */
	private static final String BODY_FRAGMENT_TAG = "NotificationReportActivity.Body";
	private static final String HEADER_FRAGMENT_TAG = "NotificationReportActivity.Header";

	/**
	 * First a stub holding only ID and DAT from openPatientChart, then replaced by the full
	 * patient built in handleHeaderInfo; cleared by clearPatientData.
	 */
	private Patient J; //Patient from the current patient context
	/**
	 * Set only by handleHeaderInfo, holding just the MRN and DAT.
	 */
	private Encounter K; //Enctounter from the current patient context
	/**
	 * Null until LoadNotification succeeds or state is restored; getMissingTitle reads it.
	 */
	private PushNotification L; //Push notification we're viewing as reported by LoadNotification

	//////////////////////////////////////////////////////
	// Fragment visualization
	//////////////////////////////////////////////////////
	private void setLoadingIndicator()
	{
		// Called before each new set of fragments is added, so earlier body and header fragments
		// do not pile up.
		FragmentUtils.popAllFragments(getSupportFragmentManager(), true);
	} /* setLoadingIndicator() */

	private void showFragments(HaikuFragment bodyFragment, HaikuFragment headerFragment)
	{
		setLoadingIndicator();
		// Both fragments go into one transaction so they appear together; either may be null, e.g.
		// loading adds only a placeholder body and patient-less notifications add no header.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (bodyFragment != null)
		{
			transaction.add(ViewIds.bodyContainer, bodyFragment, BODY_FRAGMENT_TAG);
		}
		if (headerFragment != null)
		{
			transaction.add(ViewIds.headerContainer, headerFragment, HEADER_FRAGMENT_TAG);
		}
		transaction.commit();
	} /* showFragments() */

	private void showErrorToast(String message)
	{
		// A null or empty detail falls back to the generic error, which is how onDenied gets a
		// message without details.
		if (message != null && !message.isEmpty())
			Toast.makeText(this, getString(StringIds.errorWithDetails, message), Toast.LENGTH_LONG).show();
		else 
			Toast.makeText(this, getString(StringIds.genericError), Toast.LENGTH_LONG).show();
	} /* showErrorToast() */

	private void updateTitle()
	{
		// The title comes from the notification once loaded, and is empty before that.
		applyTitle(getMissingTitle());
	} /* updateTitle() */

	private void openPatientChart(String patientId, String patientDAT)
	{
		// A null or empty ID does nothing. The stub patient is needed because onAccepted reads its
		// ID and DAT back to request the header info.
		if (patientId != null && !patientId.equals(""))
		{
			J = new Patient();
			J.setId(patientId);
			J.setDAT(patientDAT);
			
			// This activity implements BTGListener and is passed in here; onAccepted, onCanceled
			// and onDenied continue the flow from there.
			BtgPatientFragment.openPatientByIdInActivity(this, patientId, patientDAT, getOriginalOpenPatientSource(), BTGAction.OpenChart);
		}
	} /* openPatientChart() */

	/**
	 * Displays the report for the push notification.
	 *
	 * @param notification
	 * The push notification whose report should be displayed.
	 *
	 * @param header
	 * The fragment header to display in this activity.
	 */
	private void showReport(PushNotification notification, NotificationHeaderFragment header)
	{
		// A null header shows the report body alone.
		showFragments(createBodyFragment(notification), header);
	} /* showReport() */

	private void enableHomeButton()
	{
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	} /* enableHomeButton() */

	//////////////////////////////////////////////////////////////////
	// URI Handling
	//////////////////////////////////////////////////////////////////
	/**
	 * Extracts the notification ID from the activity's Intent.
	 *
	 * @return the ID of the notification, or an empty string if there was no ID.
	 */
	private String getNotificationIdFromIntent() {
		// An intent without data gives a null URI, which yields an empty ID.
		return getIdFromUri(getIntent().getData());
	} /* getNotificationIdFromIntent() */

	/**
	 * Extracts the notification ID (the third path segment) from the provided URI.
	 *
	 * @param uri
	 *  The URI.
	 *
	 * @return
	 * 	The notification ID, or an empty string if there was no ID.
	 */
	static String getIdFromUri(final Uri uri)
	{
		// For a path /x/y/42 the segments are x, y, 42 and the result is "42"; a path /x/y has
		// only two segments and gives "".
		if (uri == null)
		{
			return "";
		}

		final List<String> segments = uri.getPathSegments();

		if (segments.size() < 3)
		{
			return "";
		}

		return segments.get(2);
	} /* getIdFromUri() */

	private void loadHeaderInfo(String patientId, String patientDAT)
	{
		GetHeaderInfo.Request request = new GetHeaderInfo.Request();
		request.setID(patientId);
		request.setDAT(patientDAT);
		Command<GetHeaderInfo.Request, GetHeaderInfo.Response> command =
			new Command<GetHeaderInfo.Request, GetHeaderInfo.Response>(
				getEpicConnection(), "Epic.Mobile.Patient.GetHeaderInfo", request, GetHeaderInfo.Response.class);

		// The delegate hands back this activity through its context argument and forwards the
		// finished command to handleHeaderInfo.
		command.beginExecute(this, new TypedCommandDelegate<GetHeaderInfo.Request, GetHeaderInfo.Response, NotificationReportActivity>()
		{
			@Override
			public void didFinish(NotificationReportActivity context, final Command<GetHeaderInfo.Request, GetHeaderInfo.Response> command)
			{
				context.handleHeaderInfo(command);
			}
		});
	} /* loadHeaderInfo() */

	private void handleHeaderInfo(Command<GetHeaderInfo.Request, GetHeaderInfo.Response> command)
	{
		final GetHeaderInfo.Response response = command.getResponse();
		// On failure only a toast appears; the retryable placeholder stays as the body and no
		// header or report is shown.
		if (response == null || command.hasError())
		{
			Toast.makeText(this, getString(StringIds.genericError), Toast.LENGTH_LONG).show();
		}
		else
		{
			// Replaces the stub from openPatientChart, taking the ID from the response rather than
			// the request.
			J = new Patient();
			J.setAddress("");
			J.setMrn(response.getMRN());
			J.setID(response.getID());
			J.setPriDx(response.getPrimaryDiagnosis());
			J.setName(response.getName());
			J.setAttendingPhysician(response.getAttendingProviders());

			K = new Encounter();
			K.setPatientMRN(response.getMRN());
			// The DAT is copied from the request into both patient and encounter only when the
			// request is still available; otherwise both keep no DAT.
			if (command.getRequest() != null)
			{
				J.setDAT(command.getRequest().getDAT());
				K.setDAT(command.getRequest().getDAT());
			}
			
			J.setTooltipDetails(response.getTooltipDetails());
			J.setTooltipTitle(response.getName());

			// Header text is overridden from the response, with an empty subtitle; the report uses
			// the notification stored by onNotificationLoaded.
			NotificationHeaderFragment headerFragment = new NotificationHeaderFragment();
			headerFragment.setRoomBedOverride(response.getLocation());
			headerFragment.setDobOverride(response.getDemographics());
			headerFragment.setPhysicianOverride(response.getAttendingProviders());
			headerFragment.setSubtitleOverride("");
			showReport(L, headerFragment);
		}
	} /* handleHeaderInfo() */

	private void clearPatientData()
	{
		// Fields and connection context are cleared only when authenticated and the current
		// context is a patient; otherwise nothing changes.
		if (Connection.isAuthenticated(getEpicConnection()))
		{
			// Clear any patient or encounter context that may have been established
			if (getEpicContext().getType() == ContextType.PATIENT)
			{
				J = null;
				K = null;
				getEpicConnection().removeFromConnectionHierarchy();
			}
		}
	} /* clearPatientData() */

	private void setPatientContext()
	{
		// Set before openPatientChart so the open-patient flow runs inside a patient context.
		setApplicationContext(EpicApplicationContext.createPatientContext(this, true));
	} /* setPatientContext() */

	//////////////////////////////////////////////////////
	// Lifecycle code and overrides
	//////////////////////////////////////////////////////
	@Override
	public void onCreateHook(Bundle savedInstanceState)
	{
		super.onCreateHook(savedInstanceState);

		ViewUtils.setContentFromLayout(this, ResourceIds2.notificationReportLayout);

		enableHomeButton();

		// Only a fresh start loads the notification; on re-creation the fragment manager restores
		// the fragments and just the fields are read back.
		if (savedInstanceState == null)
		{
			String notificationId = getNotificationIdFromIntent();

			if (TextUtils.isEmpty(notificationId))
			{
				// A URI without a notification ID has nothing to show, so the activity closes at
				// once.
				finish();
				return;
			}

			loadNotificationById(notificationId);
		}
		else
		{
			L = (PushNotification)savedInstanceState.getSerializable(NOTIFICATION_STATE_KEY);
			// Patient and encounter may come back null if state was saved before the header info
			// arrived.
			J = (Patient)savedInstanceState.getSerializable(PATIENT_STATE_KEY);
			K = (Encounter)savedInstanceState.getSerializable(ENCOUNTER_STATE_KEY);
		}

		updateTitle();
	} /* onCreateHook() */

	@Override
	public void onError(CommandError error)
	{
		//Let the user know something went wrong
		if (error != null)
			showErrorToast(error.getInternalMessage());

		// Error, cancel and denial all call BtgPatientFragment.startFromActivity and then close;
		// onAccepted also calls it but keeps the activity open.
		BtgPatientFragment.startFromActivity(this);
		finish();
	} /* onError() */

	@Override
	public void retry()
	{
		// Patient context is cleared first so the reload starts the open-patient flow again
		// without leftover patient fields.
		clearPatientData();
		loadNotificationById(getNotificationIdFromIntent());
	} /* retry() */

	@Override
	public void onAccepted()
	{
		// Relies on the stub patient set by openPatientChart; the header and report appear only
		// when the asynchronous GetHeaderInfo call returns.
		loadHeaderInfo(J.getID(), J.getDAT());
		BtgPatientFragment.startFromActivity(this);
	} /* onAccepted() */

	@Override
	public void onCanceled()
	{
		BtgPatientFragment.startFromActivity(this);
		finish();
	} /* onCanceled() */

	@Override
	public void onDenied()
	{
		// An empty message selects the generic error text.
		showErrorToast("");
		BtgPatientFragment.startFromActivity(this);
		finish();
	} /* onDenied() */

	@Override
	public Encounter getEncounter()
	{
		return K;
	} /* getEncounter() */
	@Override
	public OpenPatientSource getOriginalOpenPatientSource()
	{
		return OpenPatientSource.PushNotification;
	} /* getOriginalOpenPatientSource() */

	@Override
	public Patient getPatient()
	{
		return J;
	} /* getPatient() */

	public void loadNotificationById(String notificationId)
	{
		// The retryable placeholder becomes the body so a failed load can show its error there.
		showFragments(new RetryableFragment(), null);
		requestNotification(notificationId);
	} /* loadNotificationById() */


	//////////////////////////////////////////////////////
	// LoadNotification
	//////////////////////////////////////////////////////
	@CommandName(name = "Epic.Mobile.PushNotifications.LoadNotification")
	public void onNotificationLoaded(Command<LoadNotification.Request, LoadNotification.Response> command)
	{
		if (command.getState() != CommandState.Succeeded)
		{
			// A failed load shows the error in the placeholder, whose retry listener is this
			// activity.
			getBodyFragment().showError(command.getError());
		}
		else
		{
			LoadNotification.Response response = command.getResponse();
			L = response.getNotification();

			// A missing notification or notification ID cannot produce a report, so an error toast
			// is shown and the activity closes.
			if (L == null
				|| L.getNotificationID() == null)
			{
				Toast.makeText(this, StringIds.notificationLoadError, Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			// With a patient the report waits for the open-patient flow and header info; without
			// one it is shown right away.
			if (!TextUtils.isEmpty(L.getPatientID()))
			{
				setPatientContext();
				openPatientChart(L.getPatientID(), L.getPatientDAT());
			}
			else
			{
				showReport(L, null);
			}

			updateTitle();
		}
	} /* onNotificationLoaded() */

	//////////////////////////////////////////////////////
	// Options menu code
	//////////////////////////////////////////////////////
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				//Go back to the notifications screen.
				DeepLinks.launchUri(this, DeepLinks.userActivityUri(MenuEntry.Notifications));
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	} /* onOptionsItemSelected() */

	//////////////////////////////////////////////////////
	// Activity state storage
	//////////////////////////////////////////////////////
	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);

		// Nothing is saved before the notification loads; patient and encounter may still be null
		// here.
		if (L != null)
		{
			bundle.putSerializable(NOTIFICATION_STATE_KEY, L);
			bundle.putSerializable(PATIENT_STATE_KEY, J);
			bundle.putSerializable(ENCOUNTER_STATE_KEY, K);
		}
	} /* onSaveInstanceState() */

	@Override
	protected void onStop()
	{
		super.onStop();

		// Patient context is cleared only when the activity is really ending, not when it is just
		// stopped or recreated.
		if (isFinishing())
		{
			clearPatientData();
		}
	} /* onStop() */

	//////////////////////////////////////////////////////
	// Command execution
	//////////////////////////////////////////////////////
	public RetryableFragment getBodyFragment()
	{
		// Returns null when no body is present or the body is the report fragment rather than the
		// retryable placeholder.
		Fragment bodyFragment = getSupportFragmentManager().findFragmentByTag(BODY_FRAGMENT_TAG);
		if (bodyFragment instanceof RetryableFragment)
			return (RetryableFragment)bodyFragment;
		return null;
	} /* getBodyFragment() */

	public HaikuFragment createBodyFragment(PushNotification notification)
	{
		// The request is keyed by the notification ID and its patient ID, which may be empty for
		// patient-less notifications.
		Bundle fragmentArguments = ReportHtmlFragment.createArguments(
			GetReportHTMLIdentifier.forReportTypeRequest(
				notification.getPatientID(), "", notification.getNotificationID(), "", getEpicSettings(), ReportType.Notification));
		HaikuFragment bodyFragment = new ReportHtmlFragment();
		bodyFragment.setArguments(fragmentArguments);

		return bodyFragment;
	} /* createBodyFragment() */

	public void requestNotification(String notificationId)
	{
		LoadNotification.Request request = new LoadNotification.Request();
		request.setNotificationID(notificationId);

		new Command<LoadNotification.Request, LoadNotification.Response>(getEpicConnection(),
			"Epic.Mobile.PushNotifications.LoadNotification", request, LoadNotification.Response.class).beginExecuteWithEvents(this);
	} /* requestNotification() */

	//////////////////////////////////////////////////////
	// Title overrides
	//////////////////////////////////////////////////////
	@Override
	public TitleValue getMissingSubtitle()
	{
		return TitleValue.BLANK;
	} /* getMissingSubtitle() */

	@Override
	public TitleValue getMissingTitle()
	{
		// Before the notification loads the title is empty; the subtitle is always blank.
		if (L == null)
		{
			return TitleValue.EMPTY;
		}

		return new TitleValue.StringValue(L.getTitle());
	} /* getMissingTitle() */
}
