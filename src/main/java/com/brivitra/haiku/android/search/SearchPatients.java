/*
 * Drives the patient search screen: pressing enter or tapping the search button sends a server
 * query through ICHelper, the results fill a ListView through PSAdapter, and a footer cell either
 * loads the next page or says the results were capped. Two lists are kept: searchPatientList in
 * server order, and sortedPatientList, which the adapter shows and sortPatientList reorders in
 * place. Each successful response writes the paging state (resumeInfo, resumeSearchStr, lastItem,
 * moreToLoad), and the next load-more request reads it. getConfig captures this state plus the
 * scroll position, and passing it back to the constructor rebuilds the list. The constructor finds
 * its views through the activity, so the activity's layout must already be set.
 */
package com.brivitra.haiku.android.search;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.infrastructure.activities.ShowMoreCell;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.requestresults.FindPatientResult;
import com.brivitra.haiku.android.utils.ICHelper;
import com.brivitra.haiku.android.utils.ToolTip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class SearchPatients {

	private PatientSearchActivity activity;
	private boolean moreToLoad;
	protected boolean enrolAbort;
	/**
	 * Footer height of 74 density-independent pixels, converted to screen pixels; at density 2.0
	 * this is 148. It is computed once, from the application's resources, when the class loads.
	 */
	private static final int MORE_TO_LOAD_HEIGHT = (int) (74 * HaikuApplication.getSharedApplication().getResources().getDisplayMetrics().density);
	
	private TextView labelEmpty;
	
	private ListView searchListView;
	private EditText searchbox;
	
	/**
	 * Every patient received so far, in server order; load-more appends to it and rebuilds the
	 * displayed list from it.
	 */
	private ArrayList<Patient> searchPatientList;
	/**
	 * The list the adapter shows and item clicks index into; sorting reorders only this one.
	 */
	private ArrayList<Patient> sortedPatientList;
	private ICConnection currentConnection;
	/**
	 * Sent with every search request of this instance and kept across a restore through the
	 * config.
	 */
	private String uuid;
	/**
	 * Continuation value from the last response, sent back when loading more; a fresh search sends
	 * an empty string.
	 */
	private String resumeInfo;
	/**
	 * Row count before the latest results were added, used to scroll to the first new row after
	 * loading more; -1 until results are shown.
	 */
	private int lastItem = -1;
	/**
	 * Query of the last successful fresh search; load-more reuses it rather than the current
	 * search box text.
	 */
	private String resumeSearchStr;
	private ShowMoreCell showMoreCell;
	
	private Patient.PatientSort currentSortMethod = Patient.PatientSort.ByNone;
	
	/**
	 * Holds what getConfig captures, so that a rebuilt screen can pass it to the constructor.
	 */
	public static class PatientSearchConfig {
		public int firstVisibleOffset = 0;
		public int firstVisiblePosition = 0;
		public ArrayList<Patient> searchPatientList = null;
		public ArrayList<Patient> sortedPatientList = null;
		public String resumeInfo = null;
		public String uuid = null;
		public String resumeSearchStr = null;
		public int lastItem = -1;
		public String searchText = null;
		public Patient.PatientSort currentSortMethod;
		public boolean moreToLoad;
		public boolean enrolAbort;
	}
	/**
	 * The lists are shared by reference, not copied. The scroll offset is the top of the first
	 * child, or 0 when no rows are laid out.
	 */
	public PatientSearchConfig getConfig() {
		PatientSearchConfig config = new PatientSearchConfig();
		config.uuid = uuid;
		config.lastItem = lastItem;
		config.searchPatientList = searchPatientList;
		config.sortedPatientList = sortedPatientList;
		config.resumeInfo = resumeInfo;
		config.resumeSearchStr = resumeSearchStr;
		config.moreToLoad = moreToLoad;
		config.enrolAbort = enrolAbort;
		config.firstVisiblePosition = searchListView.getFirstVisiblePosition();
		View firstChild =  searchListView.getChildAt(0);
		if(firstChild == null) {
			config.firstVisibleOffset = 0;
		} else {
			config.firstVisibleOffset = firstChild.getTop();
		}
		config.searchText = searchbox.getText().toString();
		config.currentSortMethod = this.currentSortMethod;
		return config;
	}
		
	public SearchPatients(final PatientSearchActivity activity, PatientSearchConfig config) {
		this.activity = activity;
		
		
		// On a new object the field is still null, so an id is generated here; a restored config
		// replaces it, and the later check regenerates one if the saved id was null.
		if(uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
    	
    	labelEmpty = (TextView) activity.findViewById(R.id.emptyView);
		searchListView = (ListView)activity.findViewById(R.id.listViewSearch);
		ImageButton searchbutton = (ImageButton) activity.findViewById(R.id.buttonSearch);
		searchbox = (EditText)activity.findViewById(R.id.fieldSearch);
    	
		showMoreCell = new ShowMoreCell(activity);
    	
    	TextView.OnEditorActionListener hitEnter = new OnSearchEditorActionListener();
    	searchbox.setOnEditorActionListener(hitEnter);

		View.OnClickListener buttonClick = new OnSearchClickListener();
		searchbutton.setOnClickListener(buttonClick);
		
		AdapterView.OnItemClickListener listclick = new OnSearchItemClickListener();
		searchListView.setOnItemClickListener(listclick);

		// Restore the saved search state, if any.
		if(config != null) {
			this.uuid = config.uuid;
			this.lastItem = config.lastItem;
			this.searchPatientList = config.searchPatientList;
			this.sortedPatientList = config.sortedPatientList;
			this.resumeInfo = config.resumeInfo;
			this.resumeSearchStr = config.resumeSearchStr;
			this.moreToLoad = config.moreToLoad;
			this.enrolAbort = config.enrolAbort;
			searchbox.setText(config.searchText);
			currentSortMethod = config.currentSortMethod;
			
			// If the sorted method is not None, set the sort indicator accordingly.
			if(currentSortMethod != Patient.PatientSort.ByNone) {
				setSorted(true);
			}
			
			// Passing false shows the restored list without the load-more scroll jump; the saved
			// scroll position is applied next instead.
			setSearchAdapter(false);

			// Setting must be performed AFTER the adapter is set.
			searchListView.setSelectionFromTop(config.firstVisiblePosition, config.firstVisibleOffset);
		}
		
		if(uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
		
    }

	private class OnSearchEditorActionListener implements TextView.OnEditorActionListener
	{
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			searchFor(searchbox.getText().toString(), false);
			return true;
		}
	}

	private class OnSearchClickListener implements View.OnClickListener 
	{
		public void onClick(View v)
		{
			searchFor(searchbox.getText().toString(), false);
		}
	}    		
	
	private class OnSearchItemClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The footer is recognised by identity and reacts only while moreToLoad is set; the
			// capped-results footer is added disabled.
			if(view == showMoreCell) {
				if(moreToLoad) {
					showMoreCell.setIsLoading(true);
					searchFor(resumeSearchStr, true);
				}
				return;
			}
		
			// Positions map straight to sortedPatientList because only a footer is added to this
			// list, so a sorted display still opens the tapped patient.
			final Patient patient = sortedPatientList.get(position);
			User.getCurrentUser().beginOpenPatient(patient, null, activity);
		}
	}
	
	public ICConnection getCurrentConnection() {
		return this.currentConnection;
	}
	
	/**
	 * With loadingMore true, the query argument is ignored and the stored query and resume value
	 * are sent instead.
	 */
	void searchFor(String query, final boolean loadingMore)
	{
		final String searchQuery;
		final String myResumeInfo;
		activity.hideKeyboard();

		if(!loadingMore)
		{
			searchQuery = query;
			myResumeInfo = "";
		} 
		else 
		{
			searchQuery = resumeSearchStr;
			myResumeInfo = resumeInfo;
		}
		
		IICConnectionCallback callback = new IICConnectionCallback()
		{
			
			@Override
			public void requestWillBegin(ICConnection con)
			{
				// Load-more shows its progress in the footer cell rather than in a blocking
				// dialog.
				if(!loadingMore) 
				{
					activity.showPleaseWaitDialog(activity.getString(R.string.searching_for_patients), con);
				}
			}

			@Override
			public void requestFinished(ICConnection con, Object returnValue,
					ICError error)
			{
				if(error != null)
				{
					error.showAlert(activity);
					activity.clearPleaseWaitDialog();
					// Clears the footer spinner so the user can try loading more again.
					showMoreCell.setIsLoading(false);
				}
				else
				{
					// Any new result drops a user sort, because the displayed list is rebuilt in
					// server order.
					currentSortMethod = Patient.PatientSort.ByNone;
					setSorted(false);
										
					if(loadingMore)
					{
						// Rebuilds the display from server order before appending. Example:
						// displayed C,A,B from server order A,B,C plus a new page D,E becomes
						// A,B,C,D,E.
						sortedPatientList.clear();
						sortedPatientList.addAll(searchPatientList);
					} 
					else
					{
						// A fresh search starts new lists and clears the old paging state before
						// the response's values are applied.
						searchPatientList = new ArrayList<Patient>();
						sortedPatientList = new ArrayList<Patient>();
						resumeInfo = "";
						resumeSearchStr = searchQuery;
						lastItem = -1;
					}
					FindPatientResult result = (FindPatientResult)returnValue;
					resumeInfo = result.resumeInfo;
					moreToLoad = result.moreToLoad;
					enrolAbort = result.enrolAbort;
					searchPatientList.addAll(result.patients);
					
					sortedPatientList.addAll(result.patients);
					
					ToolTip.setToolTipHandlerForListView(searchListView);
					setSearchAdapter(loadingMore);
					
					// Only a fresh, non-empty search jumps to the top; load-more keeps the scroll
					// position set by setSearchAdapter.
					if (!loadingMore && result.patients.size() > 0) {
						searchListView.requestFocus();
						searchListView.setSelectionAfterHeaderView();
					}
					
					activity.clearPleaseWaitDialog();
				}
			}
		};
		
		currentConnection = ICHelper.getPatientSearchConnection(searchQuery, myResumeInfo, uuid, callback);
		currentConnection.begin();
	}
	
	/**
	 * Builds a new adapter over sortedPatientList on each call and re-adds the footer as
	 * moreToLoad and enrolAbort require; does nothing until a search has completed or been
	 * restored.
	 */
	private void setSearchAdapter(boolean loadingMore)
	{
		if(sortedPatientList != null)
		{
			if(sortedPatientList.size() > 0)
			{
				labelEmpty.setVisibility(View.GONE);
			} 
			else 
			{
				labelEmpty.setVisibility(View.VISIBLE);
			}
			
			// Remove the Load more if it is there.
			if(searchListView.getFooterViewsCount() > 0) 
			{
				searchListView.removeFooterView(showMoreCell);
			}
				
			// moreToLoad wins: a response with both flags set gets the enabled load-more footer.
			if(moreToLoad) {
				showMoreCell.setIsLoading(false);
				showMoreCell.setMessage(activity.getString(R.string.load_next_50_));
				showMoreCell.setSubMessage(null);
				showMoreCell.setEnabled(true);
				showMoreCell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MORE_TO_LOAD_HEIGHT));
				showMoreCell.setContentDescription(activity.getString(R.string.load_next_50_));
				// The footer is added before setAdapter, so the ListView wraps the adapter in a
				// HeaderViewListAdapter, which sortPatientList unwraps.
				searchListView.addFooterView(showMoreCell, null, true);
			} else if(enrolAbort) {
				showMoreCell.setIsLoading(false);
				showMoreCell.setMessage(activity.getString(R.string.too_many_results));
				showMoreCell.setSubMessage(activity.getString(R.string.results_limited_due_to_common_search_phrase));
				showMoreCell.setEnabled(false);
				showMoreCell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MORE_TO_LOAD_HEIGHT));
				showMoreCell.setContentDescription(activity.getString(R.string.results_limited_due_to_common_search_phrase));
				searchListView.addFooterView(showMoreCell, null, false);				
			}
			
			PSAdapter adapter = new PSAdapter(activity, sortedPatientList);
			searchListView.setAdapter(adapter);
			if(loadingMore) {
				// Places the first new row near the bottom, above the footer height. Example: 50
				// rows plus 50 more gives lastItem 50, so row 50's top sits at the list height
				// minus the footer height; lastItem then becomes 100.
				searchListView.setSelectionFromTop(lastItem, searchListView.getHeight() - MORE_TO_LOAD_HEIGHT);
			}
			lastItem = sortedPatientList.size();
		}
	}

    public void setSorted(boolean isSorted) {
    	if(isSorted) {
    		showMoreCell.setSubMessage(activity.getString(R.string._your_sort_selection_will_be_reset_));
    	}
    	else {
    		showMoreCell.setSubMessage(null);
    	}
    }
	
	/**
	 * Reorders only sortedPatientList, in place; searchPatientList keeps server order, and a later
	 * load-more rebuilds from it.
	 */
	public ArrayList<Patient> sortPatientList(final Patient.PatientSort sortMethod)
	{
        Patient.currentSortMethod = sortMethod;
        currentSortMethod = sortMethod;
        setSorted(true);
        Collections.sort(sortedPatientList);
        PSAdapter patientAdapter = null;
        ListAdapter adapter = searchListView.getAdapter();
        // With a footer present, getAdapter returns the wrapper, so the PSAdapter is fetched from
        // inside it to be notified.
        if (adapter instanceof HeaderViewListAdapter) {
        	HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
        	patientAdapter = (PSAdapter) headerAdapter.getWrappedAdapter();
        } else if (adapter instanceof PSAdapter) {
        	patientAdapter = (PSAdapter) adapter;
        }
        if (patientAdapter != null) {
        	patientAdapter.notifyDataSetChanged();
        	searchListView.setSelectionAfterHeaderView();
        }
        
        return null;
	}

	public View getSearchBox()
	{
		return searchbox;
	}
	
	/**
	 * True both before any search and after an empty result.
	 */
	public boolean isEmpty()
	{
		return sortedPatientList == null || sortedPatientList.size() == 0;
	}

	public Patient.PatientSort getCurrentSortMethod() {
		return currentSortMethod;
	}
	
}
