/*
 * Carries PatientResultsActivity's data and selection across a configuration change: it is filled
 * by onRetainCustomNonConfigurationInstance and read back in onCreate.
 */
package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.haiku.android.infrastructure.activities.ReportData;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultConfig {
	public int animatorPosition;
	public ArrayList<HashMap<String,String>> results;
	public ReportData reportData;
	public ResultGridLoader tableData;
	public String curID;
	public String curDAT;
	public String curTitle;
	public int curStatus;
	public boolean skipTableView;
	public int reportButtonVisibility;
}
