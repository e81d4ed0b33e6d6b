/*
 * Patient search screen with two pages in a ViewFlipper, search at child 0 and recent patients at
 * child 1, switched by two toggle buttons through flipView. onCreate builds a SearchPatients and,
 * only when the server version is at least 7.9, a RecentPatients; otherwise the toggle buttons are
 * hidden and recent stays null. Across a configuration change
 * onRetainCustomNonConfigurationInstance packs both helpers' configs and the shown page, and
 * onCreate restores them and returns to the recent page if it was shown. The Sort By menu appears
 * only on the search page, and sortNodes hands a choice to the helper of the shown page.
 */
package com.brivitra.haiku.android.search;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient.PatientSort;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.infrastructure.Version;
import com.brivitra.haiku.android.search.RecentPatients.RecentPatientConfig;
import com.brivitra.haiku.android.search.SearchPatients.PatientSearchConfig;
import com.brivitra.haiku.android.utils.Misc;

public class PatientSearchActivity extends HaikuActivity {

	private ViewFlipper flipper;
	/**
	 * Child positions in the flipper; flipView, isDisplayingSearch and the retained config all
	 * compare getDisplayedChild against these two values.
	 */
	private final int indexOfSearchPatientView = 0;
	private final int indexOfRecentPatientView = 1;
	private Button searchButton;
	private Button recentButton;
	private SearchPatients search;
	/**
	 * Stays null when the server version is below 7.9; onRefresh and
	 * onRetainCustomNonConfigurationInstance check for that.
	 */
	private RecentPatients recent;
	private FrameLayout recentPatientsFrame;
	/**
	 * Null until the first failed recent load, when recentPatientsFailed creates it once and
	 * reuses it afterwards.
	 */
	private FrameLayout recentPatientNeedsRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean shouldFlip = false;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientsearchactivity);
		
		searchButton = (Button)findViewById(R.id.searchButton);
		recentButton = (Button)findViewById(R.id.recentButton);
		recentPatientsFrame = (FrameLayout)findViewById(R.id.frameLayoutRecent);
		
		flipper = (ViewFlipper)findViewById(R.id.flipper);
		
		RecentPatientConfig recentConfig = null;
		PatientSearchConfig searchConfig = null;
				
		// Non-null only when the activity is recreated after a configuration change, holding what
		// onRetainCustomNonConfigurationInstance returned.
		PatientSearchActivityConfig config = (PatientSearchActivityConfig) getLastCustomNonConfigurationInstance();
		if (config != null) {
			recentConfig = config.recentPatientsConfig;
			searchConfig = config.patientSearchConfig;
			if (config.flipper == indexOfRecentPatientView) {
				shouldFlip = true;
			}
		}
		
		// For a server version below 7.9, both toggle buttons are hidden and made unclickable, so
		// the search page stays shown and recent is never created.
		if (User.getCurrentUser().getServerVersion().compareTo(new Version("7.9")) < 0) {
			searchButton.setVisibility(View.GONE);
			searchButton.setClickable(false);
			recentButton.setVisibility(View.GONE);
			recentButton.setClickable(false);
		} else {
			recent = new RecentPatients(this, recentConfig);
		}
		// Search is created in every case, from the restored config or from null for a fresh
		// start.
		search = new SearchPatients(this, searchConfig);

		// Flipping waits until both helpers exist, since flipView uses search and recent; passing
		// recentButton selects the recent branch, and its non-forced refresh skips the fetch when
		// the restored list was already loaded.
		if (shouldFlip) {
			flipView(recentButton);
		}
		
	}
	
	// shows the Sort By... menu on the search screen and checks the current sort method
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.filter);
		if (item != null) {
			if (isDisplayingSearch()) {
				item.setVisible(true);
				// With no search results the Sort By item stays visible but disabled.
				if (search.isEmpty()) {
					item.setEnabled(false);
				} else {
					item.setEnabled(true);
					PatientSort sort = search.getCurrentSortMethod();
					MenuItem checked;
					switch (sort) {
					case ByName:	checked = menu.findItem(R.id.sortByName);
									break;
					case ByMRN:		checked = menu.findItem(R.id.sortByMRN);
									break;
					case ByDOB:		checked = menu.findItem(R.id.sortByDOB);
									break;
					case ByAddress: checked = menu.findItem(R.id.sortByAddress);
									break;
					// Any unmatched sort falls through to the ByNone case and checks the Sort By
					// None item.
					default:
					case ByNone: 	checked = menu.findItem(R.id.sortByNone);
									break;
					}
					if (checked != null) {
						checked.setChecked(true);
					}
				}
			} else {
				item.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.patientsearch, menu);
	    return super.onCreateOptionsMenu(menu);
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.sortByName:	sortNodes(PatientSort.ByName);
									break;
			case R.id.sortByMRN:	sortNodes(PatientSort.ByMRN);
									break;
			case R.id.sortByDOB:	sortNodes(PatientSort.ByDOB);
									break;
			case R.id.sortByAddress:sortNodes(PatientSort.ByAddress);
									break;
			case R.id.sortByNone:	sortNodes(PatientSort.ByNone);
									break;
		}
		// Sort choices fall through to the superclass, so its result is returned for every item.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * This sorts the currently displayed patient list
	 * @param sortMethod	the sort method to use
	 */
	public void sortNodes(PatientSort sortMethod) {
		// Any page other than search is treated as the recent page.
		if (isDisplayingSearch()) {
			search.sortPatientList(sortMethod);
		} else {
			recent.sortPatientList(sortMethod);
		}
	}
	
	// Cancels any pending search connection.
	@Override
	protected void onDestroy() {
		// Cancels a search connection still running so its callback does not arrive after the
		// activity is gone.
		if (search.getCurrentConnection() != null) {
			search.getCurrentConnection().cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		PatientSearchActivityConfig config = new PatientSearchActivityConfig();
		// A helper that was never created leaves its config field null, so onCreate builds that
		// helper from scratch.
		if (search != null) {
			config.patientSearchConfig = search.getConfig();
		}
		if (recent != null) {
			config.recentPatientsConfig = recent.getConfig();
		}
		// For example 1 while the recent page is shown, which makes the next onCreate set
		// shouldFlip and flip back to recent.
		config.flipper = flipper.getDisplayedChild();
		
		return config;
	}

	@Override
	protected void onPause() {
		hideKeyboard(search.getSearchBox());

		super.onPause();
	}

	private static class PatientSearchActivityConfig {
		public RecentPatientConfig recentPatientsConfig;
		public PatientSearchConfig patientSearchConfig;
		public int flipper; // this should be either indexOfSearchPatientView or indexOfRecentPatientView
	}

	// Returns true if we are supposed to be showing the search screen
	private boolean isDisplayingSearch() {
		// True when child 0 is shown; the menu and sortNodes use this to pick the page that a sort
		// applies to.
		return (flipper.getDisplayedChild() == indexOfSearchPatientView);
	}

	public void hideKeyboard() {
		super.hideKeyboard(search.getSearchBox());
	}

	// If the recent patients list exists, force it to refresh.
	@Override
	protected void onRefresh() {
		if (recent != null) {
			// Hides the retry layout before reloading so it no longer covers the list; passing
			// true fetches again even when the list was already loaded.
			if (recentPatientNeedsRefreshLayout != null) {
				recentPatientNeedsRefreshLayout.setVisibility(View.GONE);
			}
			recent.refreshRecentPatients(true);
		}
		super.onRefresh();
	}

	// This gets called if the recent patients screen fails to load. It shows
	// an empty list with a message that the user can click on in order to
	// get it to refresh.
	public void recentPatientsFailed() {
		// If we don't have a refresh layout, create it here.
		if (recentPatientNeedsRefreshLayout == null) {
			// The click handler hides the layout and forces a reload; the layout is added to the
			// recent frame only once, on first creation.
			recentPatientNeedsRefreshLayout = Misc.createRefreshLayout(getString(R.string.recent_patients), this, 
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							recentPatientNeedsRefreshLayout.setVisibility(View.GONE);
							recent.refreshRecentPatients(true);
						}
					});
			recentPatientsFrame.addView(recentPatientNeedsRefreshLayout);
		}
		// Now, we have a refresh layout, so bring it to the front.
		recentPatientNeedsRefreshLayout.setVisibility(View.VISIBLE);
		// In the FrameLayout this puts the retry layout above the empty list so its message can be
		// tapped.
		recentPatientNeedsRefreshLayout.bringToFront();
	}

	public void flipView(View theFlipper) {
		hideKeyboard(search.getSearchBox());
		// Each branch runs only when the tapped button names the other page, so tapping the button
		// of the page already shown changes nothing; after the first branch shows recent, the
		// second check fails because the id is still recentButton.
		if (flipper.getDisplayedChild() == indexOfSearchPatientView && theFlipper.getId() == R.id.recentButton) { // flip to recent
			flipper.setDisplayedChild(indexOfRecentPatientView);
			recentButton.setBackgroundResource(R.drawable.togglebutton_right_pressed);
			recentButton.setTextColor(getResources().getColorStateList(R.color.toggle_button_selected_text_color));
			searchButton.setBackgroundResource(R.drawable.togglebutton_left_unpressed);
			searchButton.setTextColor(getResources().getColor(R.color.toggle_button_unselected_text_color));
			
		
			hideKeyboard();
			// A non-forced refresh fetches only on the first visit to the recent page.
			recent.refreshRecentPatients(false);
			// refreshSupported, inherited from HaikuActivity, is set true only while the recent
			// page is shown and cleared again on returning to search.
			refreshSupported = true;
		} 
		if (flipper.getDisplayedChild() == indexOfRecentPatientView && theFlipper.getId() == R.id.searchButton) {
			flipper.setDisplayedChild(indexOfSearchPatientView);
			recentButton.setBackgroundResource(R.drawable.togglebutton_right_unpressed);
			recentButton.setTextColor(getResources().getColor(R.color.toggle_button_unselected_text_color));
			searchButton.setBackgroundResource(R.drawable.togglebutton_left_pressed);
			searchButton.setTextColor(getResources().getColorStateList(R.color.toggle_button_selected_text_color));
			refreshSupported = false;
		}
	}

}
