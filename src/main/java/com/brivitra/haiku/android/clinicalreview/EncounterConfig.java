/*
 * Plain holder of public fields: encounter records as string maps, report data, a lastDAT string
 * and an animator position.
 */
package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.haiku.android.infrastructure.activities.ReportData;

import java.util.ArrayList;
import java.util.HashMap;

public class EncounterConfig {
	public ArrayList<HashMap<String, String>> encounters;
	public ReportData reportData;
	public String lastDAT;
	public int animatorPosition;
}
