/*
 * Shows the current user's patient's care team as a report rendered in an EpicWebView. onCreate
 * either restores the ReportData retained across a configuration change or calls reload, which
 * loads the report behind a wait dialog. On success the callback hands the data to the web view
 * and clears the dialog once the page finishes loading. On failure it clears the dialog, shows the
 * error and a needs-refresh prompt. onRetainCustomNonConfigurationInstance stores the web view's
 * current report data so the next instance can show it without a new request.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.infrastructure.activities.EpicWebView;
import com.brivitra.haiku.android.infrastructure.activities.IEpicWebViewCallback;
import com.brivitra.haiku.android.infrastructure.activities.ReportData;
import com.brivitra.haiku.android.interconnect.ICError;

public class PatientCareTeamActivity extends HaikuActivity {
	
	private EpicWebView browser = null;
	private ReportData reportData = null;
	private Patient patient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshSupported = true;
		patient = User.getCurrentUser().patient;
		
		setContentView(R.layout.patientcareteamactivity);

		this.browser = (EpicWebView) findViewById(R.id.webView);

		if (getLastCustomNonConfigurationInstance() != null) {

			PatientCareTeamConfiguration config = (PatientCareTeamConfiguration) getLastCustomNonConfigurationInstance();

			this.reportData = config.reportData;

			// The web view held no report when the previous instance was retained, so the user is
			// asked to refresh instead of a load starting automatically.
			if (this.reportData == null)
				showNeedsRefresh(getString(R.string.care_team_report));
			else
				this.browser.setReportData(reportData, null);

		} else
			reload();
	}

	public void reload() {

		// The same ReportData is reused across refreshes; one is created only when none exists
		// yet, including after a restore that brought back null.
		if (this.reportData == null)
			this.reportData = new ReportData(this);

		IGenericDataLoadCallback callback = new IGenericDataLoadCallback() {

			public void dataLoadSucceeded() {
				browser.setReportData(reportData, new IEpicWebViewCallback() {

					public void finishedPageLoad() {
						clearPleaseWaitDialog();
					}

				});
			}

			public void dataLoadFailed(ICError error) {
				clearPleaseWaitDialog();
				error.showAlert(PatientCareTeamActivity.this);
				showNeedsRefresh(getString(R.string.care_team_report));
			}

		};

		// Both callback paths clear this dialog: on success only after the web view reports the
		// page load finished, on failure immediately.
		showPleaseWaitDialog(getString(R.string.loading_care_team), reportData);

		// report type 4: patient care team
		reportData.loadReport(callback, User.getCurrentUser().departmentID, 4, patient.getID(), "", "");
	}

	@Override
	protected void onRefresh() {
		this.reload();
		super.onRefresh();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		PatientCareTeamConfiguration config = new PatientCareTeamConfiguration();
		config.reportData = this.browser.getReportData();
		return config;
	}

	@Override
	protected void onDestroy() {
		// A report load still held here is cancelled before the web view is destroyed.
		if (this.reportData != null)
			this.reportData.cancel(true);
		this.browser.destroy();
		super.onDestroy();
	}

	/**
	 * Carries state from one activity instance to the next across a configuration change; only the
	 * report survives, and the patient is read again from the current user.
	 */
	private static class PatientCareTeamConfiguration {
		public ReportData reportData;
	}

}
