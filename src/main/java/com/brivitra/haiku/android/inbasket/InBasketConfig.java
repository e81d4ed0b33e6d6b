/*
 * Holds in-basket screen state in public fields, with defaults such as lastmessage -1 and
 * orderIndex 1. InBasketListController.configurationValues stores the current message list in
 * lastresult.
 */
package com.brivitra.haiku.android.inbasket;

import com.brivitra.haiku.android.clinicalreview.ResultGridLoader;
import com.brivitra.haiku.android.infrastructure.activities.ReportData;

import java.util.ArrayList;
import java.util.HashMap;

public class InBasketConfig {
	
	public int showing;
	public boolean shownAlertMessage = false;
	public ArrayList<IBMessageType> summaryItems=null;
	public HashMap<String, String> metaData = null;
	public IBMessageType messageType = null;
	public int lastmessage = -1;
	public int orderIndex=1;
	public boolean completeActionEnabled = false;
	public boolean currMsgDeleted = false;	
	public ArrayList<IBMessage> lastresult = null;
	public ReportData reportData = null;
	public ResultGridLoader gridLoader = null;

}
