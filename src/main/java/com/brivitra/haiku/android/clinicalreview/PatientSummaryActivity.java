/*
 * Shows the current patient's summary report in an EpicWebView. A fresh start calls reload, which
 * loads a ReportData and hands it to the web view. After a configuration change, the ReportData
 * kept by onRetainCustomNonConfigurationInstance is reused, or a refresh prompt is shown if none
 * was kept. Refresh calls reload again.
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

public class PatientSummaryActivity extends HaikuActivity {
	private EpicWebView browser = null;
	private ReportData reportData = null;
	private Patient patient = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshSupported = true;
		patient = User.getCurrentUser().patient;
		setContentView(R.layout.patientsummaryactivity);
		
		// Setup WebView
		browser = (EpicWebView)findViewById(R.id.webView);
		
		if(getLastCustomNonConfigurationInstance() != null) {
			PatientSummaryConfiguration config = (PatientSummaryConfiguration)getLastCustomNonConfigurationInstance();
			reportData = config.reportData;
			if(reportData == null)
				showNeedsRefresh(getString(R.string.patient_summary_report));
			else
				browser.setReportData(reportData, null);
		} else {
			reload();
		}
	}
	
	/**
	 * The ReportData is created on the first call and reused after that. On success the dialog
	 * stays until the page finishes loading; on failure an alert and a refresh prompt are shown.
	 */
	public void reload() {
		if(reportData == null)
			reportData = new ReportData(this);
		
		IGenericDataLoadCallback callback = new IGenericDataLoadCallback() {

			@Override
			public void dataLoadSucceeded() {
				browser.setReportData(reportData, new IEpicWebViewCallback() {
					@Override
					public void finishedPageLoad() {
						clearPleaseWaitDialog();
					}
				});
			}

			@Override
			public void dataLoadFailed(ICError error) {
				clearPleaseWaitDialog();
				error.showAlert(PatientSummaryActivity.this);
				showNeedsRefresh(getString(R.string.patient_summary_report));
			}
		};
		
		showPleaseWaitDialog(getString(R.string.loading_patient_summary), reportData);
		reportData.loadReport(callback, User.getCurrentUser().departmentID, 0, patient.getID(), "", "");
	}
	
	@Override
	protected void onRefresh() {
		reload();
		super.onRefresh();
	}
	
	private static class PatientSummaryConfiguration {
		public ReportData reportData;
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		PatientSummaryConfiguration config = new PatientSummaryConfiguration();
		// Takes the report from the web view rather than from the reportData field.
		config.reportData = browser.getReportData();
		return config;
	}
	
	/**
	 * Cancels a pending load before the web view is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if(reportData != null)
			reportData.cancel(true);
		browser.destroy();
		super.onDestroy();
	}
}
