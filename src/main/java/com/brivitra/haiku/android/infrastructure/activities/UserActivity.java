package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.inbasket.HaikuInBasketActivity;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.HaikuMessageType;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.patientlist.PatientListActivity;
import com.brivitra.haiku.android.schedule.ScheduleActivity;
import com.brivitra.haiku.android.search.PatientSearchActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * Activity that controls the user tabbed interface in Haiku.
 */
public class UserActivity extends EpicTabActivity {
	
	/**
	 * The observer used to watch for changes in whether or not Haiku is requesting full screen mode.
	 */
	private NeedsFullscrenObserver fullscreenObserver;
	
	/**
	 * The frame layout that wraps the tab strip.
	 */
	private FrameLayout tabStrip;

	/*
	 * (non-Javadoc)
	 * @see com.brivitra.haiku.android.infrastructure.activities.EpicTabActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below.
        setContentView(R.layout.useractivity);

        // Get UI element references.
        backgroundImageView = (ImageView)findViewById(R.id.backgroundImageView);
        rootTabFrame = (FrameLayout)findViewById(R.id.rootTabFrame);
        tabStrip = (FrameLayout)findViewById(R.id.tabsStrip);
        
        // Setup our observers.
        fullscreenObserver = new NeedsFullscrenObserver();
        // Registered here and removed in onDestroy; the two calls must stay paired. The observer
        // only sees later changes, so the current request is applied separately below.
        HaikuApplication.getSharedApplication().registerNotificationObserver(HaikuMessageType.NeedsFullScreen, fullscreenObserver);
        
        // Configure the initial view state.
        setToolbarHeaderVisibility(!HaikuApplication.getSharedApplication().fullscreenRequested);
        // Must run after tabStrip is found, since the line before it already uses tabStrip.
        setupTabs();
    }
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HaikuApplication.getSharedApplication().unregisterNotificationObserver(HaikuMessageType.NeedsFullScreen, fullscreenObserver);
		System.gc();
	}

	/**
	 * Sets up and initializes the tabs displayed in the user tab bar.
	 */
	private void setupTabs() {
		EpicTabHost tabHost = (EpicTabHost)this.getTabHost();
		
		// Clearing first means re-running this method does not duplicate tabs.
		tabHost.clearAllTabs();  // Clear any existing tabs before re-populating them.
		
		// Tab switching stays off while tabs are added and is turned back on just before the saved
		// tab is selected.
		tabHost.setCurrentTabChangeEnabled(false);
		
		// The tabs appear in the order of these checks; each tab is added only if its security
		// check passes.
		if(User.getCurrentUser().hasSecurity(1)) {
			// The user has access to the view patients list feature.
			Intent intent = new Intent(this,PatientListActivity.class);
			// This tag and the ones below are the values matched against the stored
			// prefInitialActivity setting.
			TabSpec spec = tabHost.newTabSpec("patients").setIndicator(getTabView(getString(R.string.activity_patients),R.drawable.icon_patlist)).setContent(intent);
			tabHost.addTab(spec);
			
		}
		if(User.getCurrentUser().hasSecurity(2)) {
			// The user has access to the schedule feature.
			Intent intent = new Intent(this,ScheduleActivity.class);
			TabSpec spec = tabHost.newTabSpec("schedule").setIndicator(getTabView(getString(R.string.activity_schedule),R.drawable.icon_schedule)).setContent(intent);
			tabHost.addTab(spec);
			
		}
		if(User.getCurrentUser().hasSecurity(10)) {
			// The user has access to the in basket feature.
			Intent intent = new Intent(this,HaikuInBasketActivity.class);
			TabSpec spec = tabHost.newTabSpec("inbasket").setIndicator(getTabView(getString(R.string.activity_inbasket),R.drawable.icon_inbasket)).setContent(intent);
			tabHost.addTab(spec);
			
		}
		if(User.getCurrentUser().hasSecurity(3)) {
			// The user has access to the patient search feature.
			Intent intent = new Intent(this,PatientSearchActivity.class);
			TabSpec spec = tabHost.newTabSpec("search").setIndicator(getTabView(getString(R.string.activity_search),R.drawable.icon_search)).setContent(intent);
			tabHost.addTab(spec);
			
		}
		
		// Set the initial tab as indicated in the application settings.
		final String activityName = PreferenceManager.getDefaultSharedPreferences(this).getString("prefInitialActivity", "patients");
		tabHost.setCurrentTabChangeEnabled(true);
		// Without a stored setting, the "patients" tab is requested.
		tabHost.setCurrentTabByTag(activityName);
		
	}
	
	/**
	 * Generates a view to be used as the icon/view in the tab bar.
	 *
	 * @param label The text label of the tab bar icon.
	 * @param icon The resource ID of the image that should be shown as the tab bar icon.
	 * @return The resulting view that will be used as the tab bar icon.
	 */
	public View getTabView(String label, int icon) {
		// Inflated without attaching; the tab host takes ownership of the view.
		View view = getLayoutInflater().inflate(R.layout.customtab, null,false);
		
    	ImageView imageTabIcon = (ImageView)view.findViewById(R.id.tabImage);
		imageTabIcon.setImageResource(icon);
    	TextView labelTab = (TextView)view.findViewById(R.id.tabText);
		// The label is made visible explicitly, whatever the layout's default.
		labelTab.setVisibility(View.VISIBLE);
    	
		labelTab.setText(label);
		
		return view;
	}	
	
	/**
	 * Changes the visibility of the tab bar.
	 *
	 * @param visible <i>True</i> to display the tab bar. <i>False</i> to hide the tab bar.
	 */
	public void setToolbarHeaderVisibility(boolean visible) {
		// The tab strip and the window's fullscreen flag are always switched together.
		if(visible) {
			tabStrip.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {
			tabStrip.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		}
	}
	
	////////////////////////
	// Notification Classes
	////////////////////////
	/**
	 * Observer used to watch for and respond to messages notifying us that the application has requested a change in
	 * full screen mode.
	 */
	private class NeedsFullscrenObserver implements Observer {

		/*
		 * (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		@Override
		public void update(Observable observable, Object data) {
			// The notification data must be a Boolean; a null would throw when it is unboxed on
			// the next line.
			Boolean fullscreen = (Boolean)data;
			setToolbarHeaderVisibility(!fullscreen);
		}
		
	}

}
