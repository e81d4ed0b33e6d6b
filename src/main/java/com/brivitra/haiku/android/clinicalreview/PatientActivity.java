/*
 * Shows the current user's patient: a header with the patient's photo, a tab host whose tabs
 * depend on the user's security checks, and a busy overlay while a photo is processed. onCreate
 * registers the activity as the patient's callback and as an observer of NeedsFullScreen
 * notifications, and onDestroy removes both. Photo callbacks update the header or the overlay or
 * show an alert, and fullscreen notifications hide or show the header and tabs.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost.TabSpec;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.HaikuMessageType;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;
import com.brivitra.haiku.android.infrastructure.activities.EpicTabActivity;
import com.brivitra.haiku.android.infrastructure.activities.EpicTabHost;
import com.brivitra.haiku.android.utils.ToolTip;

import java.util.Observable;
import java.util.Observer;

public class PatientActivity extends EpicTabActivity implements IPatientCallback{

	private NeedsFullscrenObserver fullscreenObserver;
	private PatientHeader header = null;
	private FrameLayout headerTabsView = null;
	private Patient curPatient = null;
	private FrameLayout photoBusyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientactivity);

		header = (PatientHeader) findViewById(R.id.patientHeader);
		headerTabsView = (FrameLayout) findViewById(R.id.headerTabsLayout);

		// These fields are declared on EpicTabActivity and are filled here from this layout.
		this.backgroundImageView = (ImageView) findViewById(R.id.backgroundImageView);
		this.rootTabFrame = (FrameLayout) findViewById(R.id.rootTabFrame);
		this.photoBusyLayout = (FrameLayout)findViewById(R.id.layoutBusy);
		// Must follow the lookup of photoBusyLayout, which it shows or hides.
		updatePhotoProcessingState();
		
		setupTabs();
		
		curPatient = User.getCurrentUser().patient;
		header.setPatient(this, curPatient);
		// The callback is set before beginGetSmallPhoto so a photo arriving later reaches
		// patientSmallPhotoReturned and then the header; a photo already held is shown at once.
		curPatient.setPatientCallback(this);
		if(curPatient.getSmallPhoto() == null)
			curPatient.beginGetSmallPhoto();
		else{
			setHeaderPhoto();
		}
		
		this.fullscreenObserver = new NeedsFullscrenObserver();
		HaikuApplication.getSharedApplication().registerNotificationObserver(HaikuMessageType.NeedsFullScreen, this.fullscreenObserver);
		
		// Set the initial visibility of the header and tabs from the stored fullscreen request
		boolean bFullscreen = HaikuApplication.getSharedApplication().fullscreenRequested; 
		setToolbarHeaderVisibility( !(bFullscreen) );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HaikuApplication.getSharedApplication().unregisterNotificationObserver(HaikuMessageType.NeedsFullScreen, this.fullscreenObserver);
		// Clearing the callback stops the patient from calling back into this destroyed activity.
		curPatient.setPatientCallback(null);
		System.gc();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA window surface once the window is attached.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	public void takePhoto(View theButton){
		// Opens the camera screen only when the user passes security check 14 and the device has a
		// camera; otherwise the tap does nothing.
		if(User.getCurrentUser().hasSecurity(14) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			Intent camIntent = new Intent(this, CameraActivity.class);
			startActivity(camIntent);
		}
	}

	private void setupTabs(){
		EpicTabHost tabHost = (EpicTabHost)getTabHost();
		tabHost.clearAllTabs();
		// Tab switching is disabled while tabs are added, then re-enabled before selecting the tab
		// named by the prefInitialPatientActivity preference, which defaults to summary.
		tabHost.setCurrentTabChangeEnabled(false);

		// Each tab is added only when the user passes its own security check: 4 summary, 7 care
		// team, 5 encounters, 6 results.
		if(User.getCurrentUser().hasSecurity(4)){
			Intent i_sum = new Intent(this, PatientSummaryActivity.class);
			TabSpec spec = tabHost.newTabSpec("summary").setIndicator(getTabView(getString(R.string.activity_summary),R.drawable.icon_cr_summary)).setContent(i_sum);
			tabHost.addTab(spec);
		}

		if(User.getCurrentUser().hasSecurity(7)){
			Intent i_careTeam = new Intent(this, PatientCareTeamActivity.class);
			TabSpec spec = tabHost.newTabSpec("careteam").setIndicator(getTabView(getString(R.string.activity_careteam),R.drawable.icon_cr_careteam)).setContent(i_careTeam);
			tabHost.addTab(spec);
		}

		if(User.getCurrentUser().hasSecurity(5)){
			Intent i_encounters = new Intent(this, PatientEncountersActivity.class);
			TabSpec spec = tabHost.newTabSpec("encounters").setIndicator(getTabView(getString(R.string.activity_encounters),R.drawable.icon_cr_encounters)).setContent(i_encounters);
			tabHost.addTab(spec);
		}

		if(User.getCurrentUser().hasSecurity(6)){
			Intent i_results =  new Intent(this, PatientResultsActivity.class);
			TabSpec spec = tabHost.newTabSpec("results").setIndicator(getTabView(getString(R.string.activity_results),R.drawable.icon_cr_labs)).setContent(i_results);
			tabHost.addTab(spec);
		}

		String name  =  PreferenceManager.getDefaultSharedPreferences(this).getString("prefInitialPatientActivity", "summary");

		tabHost.setCurrentTabChangeEnabled(true);
		tabHost.setCurrentTabByTag(name);
	}

	public View getTabView(String title, int iconId){
        // Only the icon is set on the inflated tab view; the title becomes its tooltip.
        View vTabContent = getLayoutInflater().inflate(R.layout.customtab, null, false);

        ImageView imgTabIcon = (ImageView) vTabContent.findViewById(R.id.tabImage);

        imgTabIcon.setImageResource(iconId);

        ToolTip.setToolTipHandlerForView(vTabContent, title);

        return vTabContent;
	}

	private void setHeaderPhoto(){
		if(header != null)
			header.setPatientPhoto(curPatient.getSmallPhoto());
	}

	private class NeedsFullscrenObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			// The notification data is a Boolean where true means fullscreen, so the header and
			// tabs are hidden.
			Boolean fullscreen = (Boolean)data;
			setToolbarHeaderVisibility( !fullscreen );
		}

	}

	public void setToolbarHeaderVisibility(boolean visible) {
		// GONE removes the header and tabs from layout and FLAG_FULLSCREEN hides the status bar;
		// the visible case reverses both.
		if(visible) {
			headerTabsView.setVisibility(View.VISIBLE);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			headerTabsView.setVisibility(View.GONE);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	private void updatePhotoProcessingState(){
		if(User.getCurrentUser().patient.isProcessingPhoto)
			this.photoBusyLayout.setVisibility(View.VISIBLE);
		else
			this.photoBusyLayout.setVisibility(View.GONE);
	}

	@Override
	public void patientSmallPhotoReturned(Patient thePatient) {
		setHeaderPhoto();
	}

	@Override
	public void patientLargePhotoReturned(Patient thePatient) {
	}
	
	@Override
	public void patientPhotoProcessingStateChanged(Patient p){
		updatePhotoProcessingState();
	}
	
	@Override
	public void patientPhotoSetFailed(Patient p){
		// Shows an alert with the upload failure message and an OK button.
		showSimpleAlertDialog(
				R.string.could_not_upload_patient_photo_, 
				-1, 
				R.string.ok);
	}
}
