/*
 * Two-pane screen for the current patient's encounters, with a ViewAnimator whose first child is
 * the list and whose second is an EpicWebView showing one encounter's report. loadEncounterList
 * fetches the rows over a SecureRequest connection, and refreshEncounterList binds them or shows
 * the empty view. Tapping a row whose BTG value is 1 calls loadEncounterReport with its DAT. When
 * that load ends, the screen slides to the report pane, and Back slides back and drops the report.
 * The rows, last DAT, report and pane index are retained across configuration changes, and
 * onDestroy cancels any report or list connection still held.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.HaikuMessageDetails;
import com.brivitra.haiku.android.infrastructure.HaikuMessageType;
import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.infrastructure.activities.EpicWebView;
import com.brivitra.haiku.android.infrastructure.activities.IEpicWebViewCallback;
import com.brivitra.haiku.android.infrastructure.activities.ReportData;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.haiku.android.interconnect.requestresults.ClinicalReviewListResult;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.haiku.android.utils.ToolTip;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientEncountersActivity extends HaikuActivity {

	private ListView encounterListView = null;
	private EpicWebView epicWebView = null;
	private Patient curPatient = null;
	private ReportData encounterReport = null;
	private ArrayList<HashMap<String, String>> encounters = null;
	private ViewAnimator animator = null;
	private View emptyView = null;
	/**
	 * DAT of the most recently requested report, kept so a refresh or a restored instance can
	 * reload the same encounter.
	 */
	private String lastDAT;
	/**
	 * Non-null only while the list request is outstanding: it is set when the request begins and
	 * cleared in requestFinished, so onDestroy cancels it only if it is still pending.
	 */
	private ICConnection listConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientencountersactivity);
		refreshSupported = true;

		curPatient = User.getCurrentUser().patient;

		// find all of our views
		encounterListView = (ListView) findViewById(R.id.listView);
		encounterListView.setOnItemClickListener(new EncounterClickListener());
		epicWebView = (EpicWebView) findViewById(R.id.webView);
		epicWebView.setShouldTakeFocus(true);
		animator = (ViewAnimator) findViewById(R.id.rootView);
		emptyView = findViewById(R.id.emptyView);

		// see if we have a saved state
		final Object state = getLastCustomNonConfigurationInstance();

		// Restoring skips the network: the retained rows are rebound, any retained report is
		// reattached to the web view, and the animator returns to the pane that was showing.
		if (state != null) {
			EncounterConfig config = (EncounterConfig) state;
			encounters = config.encounters;
			lastDAT = config.lastDAT;
			refreshEncounterList();
			encounterReport = config.reportData;
			if (encounterReport != null)
				epicWebView.setReportData(encounterReport, null);
			animator.setDisplayedChild(config.animatorPosition);
		} else
			loadEncounterList();
	}

	private void loadEncounterList() {
		IICConnectionCallback conCallback = new IICConnectionCallback() {

			public void requestWillBegin(ICConnection connection) {
				showPleaseWaitDialog(
						getString(R.string.loading_encounters_), connection);
				// Stored here as well as from the return value of connectionWithUserData below, so
				// the connection can be cancelled from onDestroy.
				listConnection = connection;
			}

			public void requestFinished(ICConnection connection,
					Object returnValue, ICError error) {
				clearPleaseWaitDialog();
				// On error the previous encounters list is left untouched and only a refresh
				// prompt is shown.
				if (error != null) {
					error.showAlert(PatientEncountersActivity.this);
					showNeedsRefresh(getString(R.string.encounter_list));
				} else {
					ClinicalReviewListResult listResult = (ClinicalReviewListResult) returnValue;
					encounters = listResult.items;
					refreshEncounterList();
				}
				listConnection = null;
			}

		};
		// The parameters are declared as DepartmentID, Type, PatientID, and connectionWithUserData
		// supplies values in that same order after its leading null argument.
		SecureRequest listRequest = new SecureRequest(conCallback,
				"urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview",
				"GetList", ClinicalReviewListResult.class, new ICParam(
						"DepartmentID", ICParam.ICType.ICT_String), new ICParam("Type",
						ICParam.ICType.ICT_Int), new ICParam("PatientID",
						ICParam.ICType.ICT_String));
		// list type 1: encounters
		listConnection = listRequest.connectionWithUserData(null,
				User.getCurrentUser().departmentID,
				1,
				User.getCurrentUser().patient.getID());
		listConnection.begin();
	}

	protected void refreshEncounterList() {
		// A null list and an empty list are treated alike: the animator is hidden, so neither pane
		// shows, and emptyView is displayed.
		if (encounters == null || encounters.size() == 0) {
			animator.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			animator.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		// A new adapter is built on every call, so restored or reloaded rows fully replace what
		// was shown before.
		ToolTip.setToolTipHandlerForListView(encounterListView);
		encounterListView
				.setAdapter(new ClinicalReviewListViewAdapter(this,
						R.layout.patientencounterlistcell, encounters));
	}

	public void loadEncounterReport(final String eptDAT) {
		IGenericDataLoadCallback reportCallback = new IGenericDataLoadCallback() {

			public void dataLoadSucceeded() {
				showReport();
			}

			// Failure still calls showReport, so the report pane slides in and the wait dialog is
			// cleared by the web view callback. The alert appears only when an error object was
			// supplied.
			public void dataLoadFailed(ICError error) {
				showReport();
				if (error != null)
					error.showAlert(PatientEncountersActivity.this);
				showNeedsRefresh(getString(R.string.encounter_report));
			}

		};
		// Recorded before the load starts, so refreshing the report pane repeats this DAT even
		// when this load fails.
		lastDAT = eptDAT;
		encounterReport = new ReportData(this);
		showPleaseWaitDialog(getString(R.string.loading_encounter_report),
				encounterReport);
		// report type 1: encounter
		encounterReport.loadReport(reportCallback, User.getCurrentUser().departmentID,
				1, curPatient.getID(), "",
				eptDAT);
	}

	@Override
	protected void onRefresh() {
		// A child index above 0 means the report pane is showing, so refresh reloads that report;
		// otherwise the list is fetched again.
		if (animator.getDisplayedChild() > 0)
			loadEncounterReport(lastDAT);
		else
			loadEncounterList();
		super.onRefresh();
	}

	protected void showReport() {

		// Slides only when the list pane is current; a refresh while already on the report pane
		// just reloads the web view in place.
		if (animator.getDisplayedChild() == 0) {

			animator.getCurrentView().setVisibility(View.INVISIBLE);

			animator.setInAnimation(this, R.anim.slide_in_from_right);
			animator.setOutAnimation(this, R.anim.slide_out_to_left);
			animator.showNext();

		}

		epicWebView.setReportData(encounterReport, new IEpicWebViewCallback() {

			public void finishedPageLoad() {
				clearPleaseWaitDialog();
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed only when showEncounterList actually left the report pane; on the list
		// pane it falls through to the normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && showEncounterList())
			return true;

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Returns true only when the report pane was showing. It then slides back to the list and
	 * drops the report, so that retention and onDestroy no longer see it.
	 */
	private boolean showEncounterList() {

		boolean handled = false;

		if (animator.getDisplayedChild() > 0) {
			handled = true;

			animator.setInAnimation(this, R.anim.slide_in_from_left);
			animator.setOutAnimation(this, R.anim.slide_out_to_right);
			animator.showPrevious();

			encounterReport = null;
			epicWebView.clearReportData();

		}

		return handled;

	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		EncounterConfig config = new EncounterConfig();
		// Saving the pane index lets onCreate reopen the report pane directly after a
		// configuration change.
		config.animatorPosition = animator.getDisplayedChild();
		config.reportData = this.encounterReport;
		config.encounters = this.encounters;
		config.lastDAT = this.lastDAT;
		return config;
	}

	@Override
	protected void onDestroy() {
		if (encounterReport != null)
			encounterReport.cancel(true);
		if (listConnection != null) {
			listConnection.cancel(true);
		}
		epicWebView.destroy();
		super.onDestroy();
	}

	/**
	 * Opens a row's report only when its BTG value parses to 1, and a missing value counts as 1
	 * through the default. Any other value posts a simple alert through the application's
	 * observers instead.
	 */
	private class EncounterClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> values = (HashMap) encounters.get(position);
			int btgStatus = DateSerialUtil.parseInt(values.get("BTG"), 1);

			if (btgStatus != 1)
				HaikuApplication
						.getSharedApplication()
						.notifyObservers(
								HaikuMessageType.SimpleAlertDialog,
								new HaikuMessageDetails(
										R.string.break_the_glass_cannot_determine_if_you_are_authorized,
										-1, R.string.ok));
			else {
				final String eptDAT = values.get("DAT");
				loadEncounterReport(eptDAT);
			}
		}

	}

}
