/*
 * Shows the current patient's clinical review results as a list, and opens a chosen result as a
 * table, a chart or a web report. These four views are children of one ViewAnimator. Tapping a row
 * loads either a grid of values through ResultGridLoader or a report through ReportData; each load
 * shows a please-wait dialog, and its callback picks the child to display. Chart mode replaces the
 * table whenever canShowGraph is set and the device is in landscape, so rotating swaps the two.
 * Across configuration changes, the loaded data and the current selection travel in a ResultConfig
 * from onRetainCustomNonConfigurationInstance back to onCreate.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.chartview.ChartView;
import com.brivitra.haiku.android.chartview.ChartViewController;
import com.brivitra.haiku.android.gridview.ScrollingGrid;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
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

public class PatientResultsActivity extends HaikuActivity {
	private ListView resultListView = null;
	private EpicWebView epicWebView = null;
	private Patient curPatient = null;
	private ReportData resultReport = null;
	/**
	 * Rows of the result list, each a map read by key ("ID", "DAT", "Name", "OrderStatus",
	 * "IsTextResult", "NeedTextReport") in ResultClickListener; null until the list request
	 * succeeds.
	 */
	private ArrayList<HashMap<String, String>> results = null;
	private ViewAnimator animator = null;
	private View emptyView = null;
	private ScrollingGrid resultsTable = null;
	/**
	 * Loader for the selected result; its adapter feeds the grid and its chartDataSource feeds the
	 * chart. Set to null when Back leaves the table.
	 */
	private ResultGridLoader resultGridLoader = null;
	/**
	 * Built in code and placed in the grid's top-left corner; made visible only for text results
	 * whose NeedTextReport is not "0".
	 */
	private Button reportButton = null;
	/**
	 * True when the selected result went straight to the report, so Back from the report returns
	 * to the list instead of the table or chart.
	 */
	private boolean skipTableView = false;
	
	// Stores the current result
	private String curID = null;
	private String curDAT = null;
	private String curTitle;
	/**
	 * Status of the selected row, with 0 passed as the default; getResultImageFromStatus turns it
	 * into the header icon.
	 */
	private int curStatus;
	
	private ChartView resultsChart;

	/**
	 * Set once in onCreate; chart mode also needs landscape orientation.
	 */
	private boolean canShowGraph;

	private boolean isInChartMode = false;
	
	protected ChartViewController chartViewController;
    /**
     * Held while the list request runs so onDestroy can cancel it; cleared in requestFinished.
     */
    private ICConnection listConnection;
	
	private TextView textTestName, textTestTime;
	private ImageView imageStatusIcon;
	
	/**
	 * Positions passed to setDisplayedChild. onKeyDown compares against 0 directly, so the list
	 * must stay at position 0.
	 */
	private static final int CHILD_LIST_VIEW = 0;
	private static final int CHILD_CHART_VIEW = 1;
	private static final int CHILD_TABLE_VIEW = 2;
	private static final int CHILD_REPORT_VIEW = 3;
	/**
	 * Last orientation handled by handleOrientation. Undefined, so the first call always runs.
	 */
	private int orientation = Configuration.ORIENTATION_UNDEFINED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean showFullScreen;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientresultsactivity);
		refreshSupported = true;
		
		curPatient = User.getCurrentUser().patient;
		
		resultListView = (ListView)findViewById(R.id.listView);
		resultListView.setOnItemClickListener(new ResultClickListener());
		epicWebView = (EpicWebView)findViewById(R.id.webView);
		epicWebView.setShouldTakeFocus(true);
		animator = (ViewAnimator)findViewById(R.id.rootView);
		emptyView = findViewById(R.id.emptyView);
		resultsTable = (ScrollingGrid)findViewById(R.id.tableView);
		
		reportButton = new Button(this);
		reportButton.setText(R.string.results_report_button);
		reportButton.setVisibility(View.INVISIBLE);
		reportButton.setBackgroundResource(R.drawable.default_button);
		reportButton.setOnClickListener(new ReportButtonOnClickListener());
		// The button lives inside the grid's corner cell, so it is only seen with the table or
		// chart.
		resultsTable.topLeftCorner.addView(reportButton);
		
		resultsChart = (ChartView)findViewById(R.id.chartView);
		textTestName = (TextView)findViewById(R.id.textTestName);
		textTestTime = (TextView)findViewById(R.id.textTestTime);
		imageStatusIcon = (ImageView)findViewById(R.id.imageStatusIcon);
		
		// Must be set before updateIsInChartMode reads it.
		canShowGraph = User.getCurrentUser().hasSecurity(11);
		updateIsInChartMode();
		
		// Restoring after a configuration change: state comes from the retained ResultConfig and
		// no list request is sent.
		if(getLastCustomNonConfigurationInstance() != null) {
			ResultConfig configuration = (ResultConfig)getLastCustomNonConfigurationInstance();
			results = configuration.results;
			curID = configuration.curID;
			curDAT = configuration.curDAT;
			curTitle = configuration.curTitle;
			curStatus = configuration.curStatus;
			skipTableView = configuration.skipTableView;
			resultGridLoader = configuration.tableData;
			
			// Set up the view header
			setupHeader();
			
			// Set the report button visibility
			reportButton.setVisibility(configuration.reportButtonVisibility);
			
			if(results != null)
				refreshResultList();
			resultReport = configuration.reportData;
			if(resultReport != null)
		        epicWebView.setReportData(resultReport, null);
			// The retained loader's old callback is an inner class of the destroyed activity, so a
			// new one is attached before it can report to this instance.
			if(resultGridLoader != null) {
				resultGridLoader.setCallback(new ResultLoaderCallback());
				resultsTable.setAdapter(resultGridLoader.adapter);
				chartViewController = new ChartViewController(resultsChart, resultGridLoader.chartDataSource);
			}
			
			// Example: saved on the table in portrait and now landscape with graphs allowed, so
			// the chart is shown instead; if the loader has no chart data, a refresh prompt
			// appears.
			if(configuration.animatorPosition == CHILD_TABLE_VIEW && isInChartMode) {
				configuration.animatorPosition = CHILD_CHART_VIEW;
				if(resultGridLoader == null || resultGridLoader.chartDataSource == null)
					showNeedsRefresh(getString(R.string.result_graph));
			}
			
			// The converse: a saved chart or table position becomes the table when chart mode is
			// off, with a refresh prompt if there is no adapter.
			if((configuration.animatorPosition == CHILD_CHART_VIEW || configuration.animatorPosition == CHILD_TABLE_VIEW) && !isInChartMode) {
				configuration.animatorPosition = CHILD_TABLE_VIEW;
				if(resultGridLoader == null || resultGridLoader.adapter == null)
					showNeedsRefresh(getString(R.string.result_table));
			}
			
			if(configuration.animatorPosition == CHILD_REPORT_VIEW) {
				if(resultReport == null)
					showNeedsRefresh(getString(R.string.result_report));
			}
			if(configuration.animatorPosition == CHILD_LIST_VIEW) {
				if(results == null)
					showNeedsRefresh(getString(R.string.result_list));
			}

			// Only the chart child asks the application for full screen.
			showFullScreen = (configuration.animatorPosition == CHILD_CHART_VIEW);
			HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.NeedsFullScreen, showFullScreen);
			
			// Set the base view
			animator.setDisplayedChild(configuration.animatorPosition);
		} else {	
			loadResultList();
		}

		// The orientation field starts undefined, so this call always runs and records the current
		// orientation; later calls act only when it really changes.
		handleOrientation();
	}
	
	/**
	 * Chart mode is true exactly when canShowGraph is set and the configuration is landscape.
	 */
	public void updateIsInChartMode() {
		if(canShowGraph && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			isInChartMode = true;
		else
			isInChartMode = false;		
	}
	
	/**
	 * handleOrientation ignores configuration changes that leave the orientation the same.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleOrientation();
    }
	
	/**
	 * Swaps table and chart without a visible transition when chart mode flips; the list and
	 * report children are left alone.
	 */
	private void handleOrientation() {
		int newOrientation = getResources().getConfiguration().orientation;
		if(newOrientation != orientation) {
			updateIsInChartMode();
				
			if(isInChartMode && animator.getDisplayedChild() == CHILD_TABLE_VIEW)
				showView(CHILD_CHART_VIEW, false, true);
			else if(!isInChartMode && animator.getDisplayedChild() == CHILD_CHART_VIEW)
				showView(CHILD_TABLE_VIEW, false, true);
				
			orientation = getResources().getConfiguration().orientation;
		}
	}
	
	/**
	 * Sends the list request for the current department and patient. requestWillBegin shows the
	 * dialog and stores the connection; requestFinished clears both.
	 */
	private void loadResultList() {
		IICConnectionCallback conCallback = new IICConnectionCallback() {
			@Override
			public void requestWillBegin(ICConnection con) {
				showPleaseWaitDialog(getString(R.string.loading_order_list), con);
				PatientResultsActivity.this.listConnection = con;
			}

			@Override
			public void requestFinished(ICConnection con, Object returnValue, ICError error) {
				clearPleaseWaitDialog();
				
				// On error the old results are kept and a refresh prompt is shown, so Refresh on
				// the list child calls this again.
				if(error != null){
					error.showAlert(PatientResultsActivity.this);
					showNeedsRefresh(getString(R.string.result_list));
				} else {
					ClinicalReviewListResult listResult = (ClinicalReviewListResult)returnValue;
					results = listResult.items;
					refreshResultList();
				}
				PatientResultsActivity.this.listConnection = null;
			}
		};
		
		// The ICParam order sets the order of values in connectionWithUserData: department ID,
		// type 2, patient ID.
		SecureRequest listRequest = new SecureRequest(conCallback, "urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview", "GetList", ClinicalReviewListResult.class, 
				new ICParam("DepartmentID", ICParam.ICType.ICT_String), new ICParam("Type", ICParam.ICType.ICT_Int), new ICParam("PatientID", ICParam.ICType.ICT_String));
		listConnection = listRequest.connectionWithUserData(null, User.getCurrentUser().departmentID, 2, User.getCurrentUser().patient.getID());
		listConnection.begin();	
	}
	
	/**
	 * Reloads what the displayed child needs; chart and table both reload the grid for curID, and
	 * the report reloads with curID and curDAT.
	 */
	@Override
	protected void onRefresh() {
		
		switch(animator.getDisplayedChild()) {
			case CHILD_LIST_VIEW:
				loadResultList();
				break;
			case CHILD_CHART_VIEW:
				loadResultTable(curID);
				break;
			case CHILD_TABLE_VIEW:
				loadResultTable(curID);
				break;
			case CHILD_REPORT_VIEW:
				loadResultReport(curID, curDAT);
				break;
		}
		
		super.onRefresh();
	}
	
	/**
	 * A null or empty list hides the whole animator and shows emptyView; the adapter is still set
	 * either way.
	 */
	protected void refreshResultList(){
		if(results == null || results.size() == 0){
			animator.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			animator.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		
        ToolTip.setToolTipHandlerForListView(resultListView);
		resultListView.setAdapter(new ClinicalReviewListViewAdapter(this, R.layout.patientresultlistcell, results));
	}

	/**
	 * Each call makes a new ReportData, replacing resultReport. On success the dialog stays up
	 * until the web page finishes loading. On failure the report child is still shown with a
	 * refresh prompt, so Refresh retries the report.
	 */
	public void loadResultReport(String ID, String DAT)
	{
		IGenericDataLoadCallback reportCallback = new IGenericDataLoadCallback() {

			@Override
			public void dataLoadSucceeded() {
				epicWebView.setReportData(resultReport, new IEpicWebViewCallback() {
					@Override
					public void finishedPageLoad() {
						clearPleaseWaitDialog();
					}
				});
				showView(CHILD_REPORT_VIEW, false);
			}

			@Override
			public void dataLoadFailed(ICError error) {
				clearPleaseWaitDialog();
				if(error != null)
					error.showAlert(PatientResultsActivity.this);
				
				showView(CHILD_REPORT_VIEW, false);
				showNeedsRefresh(getString(R.string.result_report));
			}
		};
		
		resultReport = new ReportData(this);
		showPleaseWaitDialog(getString(R.string.loading_order_report_), resultReport);
		resultReport.loadReport(reportCallback, User.getCurrentUser().departmentID, 2, curPatient.getID(), ID, DAT);
	}
	
	/**
	 * Stores the row's ID, DAT, title and status in the cur fields before loading, because the
	 * load callbacks, setupHeader and onRefresh read them. IsTextResult "1" takes the table path;
	 * any other value opens the report directly.
	 */
	private class ResultClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> listView, View view, int position,  long id) {
			HashMap<String, String> values = results.get(position);
			String ID = values.get("ID");
			String DAT = values.get("DAT");
			
			curID = ID;
			curDAT = DAT;
			curTitle = values.get("Name");
			curStatus = DateSerialUtil.parseInt(values.get("OrderStatus"), 0);
			
			boolean isTextResult = values.get("IsTextResult").equals("1");
			// Any value other than "0" counts as needing a report.
			boolean needTextReport = !values.get("NeedTextReport").equals("0");
			
			if(isTextResult) {
				skipTableView = false;
				
				if(needTextReport)
					reportButton.setVisibility(View.VISIBLE);
				else
					reportButton.setVisibility(View.INVISIBLE);

				loadResultTable(ID);
			} else {
				skipTableView = true;
				loadResultReport(ID, DAT);
			}
		}
	}
	
	private class ReportButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v == reportButton) {
				loadResultReport(curID, curDAT);
			}
		}
	}
	
	/**
	 * Uses curTitle, so the caller must set the selection first. The new loader replaces any
	 * earlier one, and the dialog text depends on chart mode.
	 */
	private void loadResultTable(String ID) {	
		resultGridLoader = new ResultGridLoader(new ResultLoaderCallback(), resultsTable, curTitle);
		String loadingMessage;
		if(this.isInChartMode)
			loadingMessage = getString(R.string.loading_results_graph_);
		else
			loadingMessage = getString(R.string.loading_results_table_);
		showPleaseWaitDialog(loadingMessage, resultGridLoader);
		resultGridLoader.patientName = User.getCurrentUser().patient.getName();
		resultGridLoader.beginLoadResults(ID);
	}
	
	private void showView(int position, boolean reverse) {
		showView(position, reverse, false);
	}
	
	/**
	 * Does nothing if the position is already shown. Leaving the chart releases full screen and
	 * entering it requests full screen. Reverse slides in from the left for Back; otherwise the
	 * current view is hidden first, then slid or switched with do_nothing animations.
	 */
	private void showView(int position, boolean reverse, boolean noAnimation) {
		if(animator.getDisplayedChild() != position) {	
			if(animator.getDisplayedChild() == CHILD_CHART_VIEW) {
				HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.NeedsFullScreen, false);
            }
			if(position == CHILD_CHART_VIEW) {
				HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.NeedsFullScreen, true);
			}
			
			// Set the correct transition
            if(reverse) {
            	animator.setInAnimation(this, R.anim.slide_in_from_left);
            	animator.setOutAnimation(this, R.anim.slide_out_to_right);
            } else {
            	if(!noAnimation) {
            		// Hide the current view before starting the animation
            		animator.getCurrentView().setVisibility(View.INVISIBLE);
            		
	            	animator.setInAnimation(this, R.anim.slide_in_from_right);
	            	animator.setOutAnimation(this, R.anim.slide_out_to_left);
            	} else {
            		// Hide the current view and switch without a visible transition
            		animator.getCurrentView().setVisibility(View.INVISIBLE);
            		
            		animator.setInAnimation(this, R.anim.do_nothing);
            		animator.setOutAnimation(this, R.anim.do_nothing);
            	}
            }
			
			// Set the base view
			animator.setDisplayedChild(position);
		}
	}
	
	/**
	 * Back steps out of the result views instead of closing the activity: report goes to list,
	 * chart or table, and table or chart goes to list. On the list child the key goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && animator.getDisplayedChild() != 0) {
			int goBackTo = CHILD_LIST_VIEW;
			if(animator.getDisplayedChild() == CHILD_REPORT_VIEW) {
				resultReport = null;
				epicWebView.clearReportData();
				
				if(skipTableView)
					goBackTo = CHILD_LIST_VIEW;
				else if(isInChartMode)
					goBackTo = CHILD_CHART_VIEW;
				else
					goBackTo = CHILD_TABLE_VIEW;
			} else if(animator.getDisplayedChild() == CHILD_TABLE_VIEW) {
				resultGridLoader = null;
				goBackTo = CHILD_LIST_VIEW;
			} else if(animator.getDisplayedChild() == CHILD_CHART_VIEW) {
				goBackTo = CHILD_LIST_VIEW;
			}

			showView(goBackTo, true);
			// The selection is cleared only on return to the list, because table and chart reloads
			// still need curID.
			if(goBackTo == CHILD_LIST_VIEW) {
				curID = null;
				curDAT = null;
				curTitle = null;
			}
			
			hideNeedsRefresh();
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * On success builds a new ChartViewController and sets the grid adapter before the header and
	 * view switch. On failure it still switches to chart or table with a refresh prompt, so
	 * Refresh reruns loadResultTable(curID).
	 */
	private class ResultLoaderCallback implements IGenericDataLoadCallback {
		@Override
		public void dataLoadSucceeded() {
			clearPleaseWaitDialog();

			chartViewController = new ChartViewController(resultsChart, resultGridLoader.chartDataSource);
			resultsTable.setAdapter(resultGridLoader.adapter);
			
			// Setup the table header
			setupHeader();
			
			// Show results table
			if(isInChartMode)
				showView(CHILD_CHART_VIEW, false);
			else
				showView(CHILD_TABLE_VIEW, false);
		}

		@Override
		public void dataLoadFailed(ICError error) {
			clearPleaseWaitDialog();
			if(error != null)
				error.showAlert(PatientResultsActivity.this);
			
			if(isInChartMode)
				showView(CHILD_CHART_VIEW, false);
			else
				showView(CHILD_TABLE_VIEW, false);
			setupHeader();
			showNeedsRefresh(getString(R.string.result_table));
		}
	}
	
	/**
	 * Result time is set only when a loader exists; otherwise the previous text stays.
	 */
	private void setupHeader() {
		textTestName.setText(curTitle);
		if(resultGridLoader != null)
			textTestTime.setText(resultGridLoader.getResultTime());
		
		imageStatusIcon.setImageResource(getResultImageFromStatus(curStatus));
	}
	
	/**
	 * reportButtonVisibility is stored as a View visibility constant and reapplied directly in
	 * onCreate.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		ResultConfig config = new ResultConfig();
		config.animatorPosition = animator.getDisplayedChild();
		config.reportData = resultReport;
		config.tableData = resultGridLoader;
		config.results = results;
		config.curID = curID;
		config.curDAT = curDAT;
		config.curTitle = curTitle;
		config.curStatus = curStatus;
		config.skipTableView = skipTableView;
		config.reportButtonVisibility = reportButton.getVisibility();
		return config;
	}
	
	/**
	 * Requests full screen again when returning to the chart in chart mode; onPause always
	 * releases it.
	 */
	@Override
	protected void onResume() {
		if(animator.getDisplayedChild() == CHILD_CHART_VIEW && isInChartMode) {
			HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.NeedsFullScreen, true);
		}

		super.onResume();
	}
	
	@Override
	protected void onPause() {
		HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.NeedsFullScreen, false);
		
		super.onPause();
	}
	
	/**
	 * Frees both views and cancels any list, report or grid load still held in a field.
	 */
	@Override
	protected void onDestroy() {
		this.epicWebView.destroy();

		if(resultsChart != null)
			resultsChart.destroy();
		
		if(listConnection != null)
			listConnection.cancel(true);

		if(resultReport != null)
			resultReport.cancel(true);
		if(resultGridLoader != null)
			resultGridLoader.cancel(true);
		super.onDestroy();
	}
	
	/**
	 * Status 1 gives smlpanic, 2 smlabnormal and 3 smlother; any other status returns 0.
	 */
	public static int getResultImageFromStatus(int status){
		switch(status){
			case 1:
				return R.drawable.smlpanic;
			case 2:
				return R.drawable.smlabnormal;
			case 3:
				return R.drawable.smlother;
		}
		
		return 0;
	}
}
