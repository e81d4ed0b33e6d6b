/*
 * Drives the recent-patients page: it fetches the current user's recent patients with a
 * SecureRequest, shows them through PSAdapter, opens a tapped patient and saves its state through
 * RecentPatientConfig across configuration changes. The loaded flag is set as a request starts, so
 * refreshRecentPatients(false) fetches only once and a forced call fetches again. On error the
 * list and adapter are cleared and the activity shows its retry layout; on success the new list
 * goes through setRecentAdapter. lastItem keeps the first visible row so the scroll position
 * survives a rebuild.
 */
package com.brivitra.haiku.android.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.Patient.PatientSort;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.haiku.android.interconnect.requestresults.GetRecentPatientsResult;
import com.brivitra.haiku.android.utils.ToolTip;

import java.util.ArrayList;
import java.util.Collections;

public class RecentPatients {

	private ArrayList<Patient> recentPatientList;
	/**
	 * Index of the first visible row; -1 means no saved position.
	 */
	private int lastItem = -1;
	private ListView recentListView;
	/**
	 * Set when a request starts, not when it succeeds, so a failed load also counts as loaded and
	 * only a forced refresh fetches again.
	 */
	public boolean loaded;
	private PatientSearchActivity activity;
	private PatientSort currentSortMethod = PatientSort.ByNone;
	
	public RecentPatients(PatientSearchActivity activity, RecentPatientConfig config) {
		this.activity = activity;
		
		recentListView = (ListView) this.activity.findViewById(R.id.listViewRecent);
		recentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		ToolTip.setToolTipHandlerForListView(recentListView);
		
		OnItemClickListener recentListClick = new OnRecentItemClickListener();
		recentListView.setOnItemClickListener(recentListClick);

		// if config isn't null, we are recovering from a rotation, so load up elements from it
		if (config != null) {
			// The restored list is the same object held by the retained config, not a copy.
			recentPatientList = config.recentPatientList;
			lastItem = config.lastItem;
			loaded = config.loaded;
			currentSortMethod = config.currentSortMethod;
		}
		
		// Shows a restored list at once; on a fresh start the list is null and nothing is set
		// until a fetch finishes.
		setRecentAdapter();
	}
	
	public void refreshRecentPatients(boolean force) {
		// This will do nothing if we have already loaded the list.
		if (!loaded || force) {
			IICConnectionCallback conCallback = new IICConnectionCallback() {
				
				@Override
				public void requestWillBegin(ICConnection con) {
					activity.showPleaseWaitDialog(activity.getString(R.string.loading_recent_patients_), con);
				}
				
				@Override
				public void requestFinished(ICConnection con, Object returnValue, ICError error) {
					// On error the list and adapter are cleared before the activity is told, so
					// the retry layout sits over an empty list.
					if(error != null) {
						error.showAlert(activity);
						recentPatientList = null;
						recentListView.setAdapter(null);
						activity.recentPatientsFailed();
						activity.clearPleaseWaitDialog();
					} else {
						GetRecentPatientsResult result = (GetRecentPatientsResult)returnValue;
						recentPatientList = result.patients;
						activity.clearPleaseWaitDialog();
						setRecentAdapter();
					}
				}
				
			};
			
			SecureRequest getRecentPatients = new SecureRequest(conCallback,
					"urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager", "GetRecentPatients",
					GetRecentPatientsResult.class, 
					new ICParam("EmpID", ICParam.ICType.ICT_String));
			
			// Marked loaded before begin, so a second non-forced call made while this request runs
			// does not start another.
			loaded = true;
			
			ICConnection con = getRecentPatients.connectionWithUserData(null, User.getCurrentUser().getUserID());
			con.begin();
		}
	}

	// Sets the recent patient list's adapter.
	private void setRecentAdapter () {
		// A null list leaves the list view's current adapter in place.
		if(recentPatientList != null) {	
			recentListView.setAdapter(new PSAdapter(activity, recentPatientList));
			// Restores the saved scroll position, then re-reads the first visible row into
			// lastItem.
			recentListView.setSelection(lastItem);
			lastItem = recentListView.getFirstVisiblePosition();
		}
	}
	
	/**
	 * This sorts the recent patient list
	 * @param sortMethod	the sort method to use
	 * @return				always null
	 */
	public ArrayList<Patient> sortPatientList(Patient.PatientSort sortMethod) {
		currentSortMethod = sortMethod;
		// Sorts by Patient's natural ordering; sortMethod is only recorded and reported by
		// getCurrentSortMethod.
		Collections.sort(recentPatientList);
		PSAdapter patientAdapter = (PSAdapter)recentListView.getAdapter();
		if (patientAdapter != null) {
			patientAdapter.notifyDataSetChanged();			
			// After reordering, the view is redrawn and scrolled back to the top.
			recentListView.setSelectionAfterHeaderView();
		}
		return null;
	}
	
	/**
	 * A list that was never loaded and a loaded empty list both count as empty.
	 */
	public boolean isEmpty() {
		if (recentPatientList == null) {
			return true;
		} else {
			return (recentPatientList.size() == 0);
		}
	}
	
	// Opens the patient that was tapped in the recent list.
	private class OnRecentItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes recentPatientList directly, which matches the rows because the
			// adapter shows this same list in the same order.
			Patient thePatient = recentPatientList.get(position);
			User.getCurrentUser().beginOpenPatient(thePatient, null, activity);
		}
	}
	
	public RecentPatientConfig getConfig() {
		RecentPatientConfig config = new RecentPatientConfig();
		if (recentListView.getAdapter() != null) {
			// Reads the scroll position only while an adapter is set; otherwise the last saved
			// value is kept.
			lastItem = recentListView.getFirstVisiblePosition();
		}
		config.lastItem = lastItem;
		config.recentPatientList = recentPatientList;
		config.loaded = this.loaded;
		config.currentSortMethod = this.currentSortMethod;
		return config;
	}
	
	public static class RecentPatientConfig {
		/**
		 * Defaults match a fresh RecentPatients: no list, no saved position and not loaded.
		 */
		public ArrayList<Patient> recentPatientList = null;
		public int lastItem = -1;
		public boolean loaded = false;
		public PatientSort currentSortMethod;
	}
	
	public PatientSort getCurrentSortMethod() {
		return currentSortMethod;
	}
}
