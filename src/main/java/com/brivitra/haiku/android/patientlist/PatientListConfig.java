/*
 * Holds the activity's navigation state, sort mode and settings flags across a configuration
 * change, filled and read by PatientListActivity.
 */
package com.brivitra.haiku.android.patientlist;

import com.brivitra.haiku.android.infrastructure.Patient;

import java.util.Stack;

public class PatientListConfig {
	public Stack<PatientListNode> nodes = null;
	public PatientListNode selectedPatientListNode;
	public boolean hideSystemList;
	public boolean isShowingFolders;
	public PatientListNode rootFolderNode;
	public Patient.PatientSort sortMode;
	public boolean settingsLoaded = false;
}
