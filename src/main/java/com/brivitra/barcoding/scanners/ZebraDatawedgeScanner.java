package com.brivitra.barcoding.scanners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivitra.barcoding.Device;

import app.platform.Platform2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Barcode scanner backed by Zebra DataWedge. Scans are delivered by broadcast intents
 * from a DataWedge profile that this class creates and configures.
 */
 
@SuppressWarnings("unused") 
public class ZebraDatawedgeScanner extends BarcodeScannerWithBroadcast {

	// Minimum DataWedge version code supported
	private static final int MIN_VERSIONCODE = 6;

	// First DataWedge version that supports the suspend / resume API
	private static final String SUSPEND_RESUME_API_VERSION = "6.9.49";

	// Profile related constants	
	private static final String ROVER_PROFILE_NAME = "Rover";

	private static final String EXTRA_GET_ACTIVE_PROFILE = "com.symbol.datawedge.api.GET_ACTIVE_PROFILE";
	private static final String EXTRA_GET_ACTIVE_PROFILE_RESULT = "com.symbol.datawedge.api.RESULT_GET_ACTIVE_PROFILE";
	    
	// Parameter extra of the enable / disable action
	private static final String EXTRA_DATA = "com.symbol.datawedge.api.EXTRA_PARAMETER";
	// Request and result extras for the enumerate scanners action
	private static final String EXTRA_ENUMERATE_SCANNERS = "com.symbol.datawedge.api.ENUMERATE_SCANNERS";
	private static final String EXTRA_ENUMERATE_SCANNERS_RESULT = "com.symbol.datawedge.api.RESULT_ENUMERATE_SCANNERS";
	
	private static final String ACTION_EnableDisable = "com.symbol.datawedge.api.ACTION_SCANNERINPUTPLUGIN";
	private static final String DATA_Disable = "DISABLE_PLUGIN";
	private static final String DATA_Enable = "ENABLE_PLUGIN";
	private static final String ACTION_SuspendResume = "com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN";
	private static final String DATA_Suspend = "SUSPEND_PLUGIN";
	private static final String DATA_Resume = "RESUME_PLUGIN";
	// The setter for the DataWedge configuration
	private static final String EXTRA_SET_CONFIG = "com.symbol.datawedge.api.SET_CONFIG";
	private static final String SWITCH_TO_PROFILE = "com.symbol.datawedge.api.SWITCH_TO_PROFILE";
	// DataWedge API action and the action of its result broadcasts
	private static final String ACTION_DATAWEDGE = "com.symbol.datawedge.api.ACTION";
	private static final String ACTION_DATAWEDGE_RESULT_ACTION = "com.symbol.datawedge.api.RESULT_ACTION";
	/**
	 * DataWedge sends scans with this action and category, set in the INTENT plugin config. The
	 * base class listens for them through getIntentAction and getIntentCategory, so both places
	 * must match.
	 */
	private static final String INTENT_ACTION = "com.brivitra.barcoding.scannerAction";
	private static final String INTENT_CATEGORY = "com.brivitra.barcoding.scannerCategory";

	/**
	 * Extra key holding the decoded barcode text in the scan intent.
	 */
	private static final String INTENT_BARCODE_KEY = "com.motorolasolutions.emdk.datawedge.data_string";	

	private static final String DATAWEDGE_PACKAGE_NAME = "com.symbol.datawedge";
	
	/** The debug log tag to use for this class. */
	private static final String DEBUG_TAG = "RoverZebraDataWedgeScanner";

	/** Whether the scanner should be enabled when the app returns to the foreground. */
	private boolean _shouldEnableScanner = true;
	private boolean _useSuspendResumeAPI;
	
	private String _currentProfileName = null;

	
	// SDK name of this scanner
	private static final String SCANNER_SDK_NAME = Device.Vendor.Zebra.getVendorName() + " DataWedge";
	 
	/** Receives DataWedge API results: the active profile and the enumerated scanners. */
	private class DataWedgeResponseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// check the intent action is for us
			String action = intent.getAction();
			if ( ( action != null ) && action.equals(ACTION_DATAWEDGE_RESULT_ACTION) ) {
				if( intent.hasExtra(EXTRA_GET_ACTIVE_PROFILE_RESULT) ) {
					// Stays null until DataWedge answers a GET_ACTIVE_PROFILE request, which
					// switchToProfile sends.
					_currentProfileName = intent.getExtras().getString(EXTRA_GET_ACTIVE_PROFILE_RESULT);
				}
			}
			// Look for the result to enum scanners
			if( intent.hasExtra(EXTRA_ENUMERATE_SCANNERS_RESULT) ) {
				@SuppressWarnings("unchecked")
				ArrayList<Bundle> enumArray = (ArrayList<Bundle>)intent.getSerializableExtra(EXTRA_ENUMERATE_SCANNERS_RESULT);
				if(enumArray != null) {
					// Each item is a bundle that contains at least the scanner
					// connection state and scanner index; configure every connected scanner
					if( (enumArray.isEmpty() == false) ) {
						// Sends one SET_CONFIG per connected scanner, each with its own device
						// index. Disconnected scanners are skipped.
						for (Bundle scanner : enumArray){
							boolean connected = scanner.getBoolean("SCANNER_CONNECTION_STATE");
							if (connected){
								int scannerIndex = scanner.getInt("SCANNER_INDEX");
								configureProfileForBarcoding(scannerIndex);
							}
						}
					}
				}			
			}
		}
	}

	
	
	@Override
	public void appEnteringForeground() {
		// Brings the scanner back to the state set by the last start() or stop().
		if (_useSuspendResumeAPI){
		 	if (_shouldEnableScanner) {
		 		resumeScanner();
		 	}
		 	else {
		 		suspendScanner();
		 	}
		}
	
		super.appEnteringForeground();
	}
	
	@Override
	protected void configureScanner() {
		// Without suspend/resume, the input plugin is re-enabled on every configure, since
		// disconnecting disables it.
		if (!_useSuspendResumeAPI) {
			sendEnableIntent();
		}
		switchToProfile ();
	}

	@Override
	protected void disconnectFromScanner() {
		if (_useSuspendResumeAPI) {
			suspendScanner();
		} else {
			sendDisableIntent();
		}
	}

	@Override
	public HashMap<String, String> getDebugExtras() {
		
		if (_currentProfileName != null) {
			HashMap<String, String> extras = new HashMap<String, String>();
			extras.put("Active DataWedge profile", _currentProfileName);
			return extras;
		}

		// Null until an active profile name has been received.
		return null;
	}

	@Override
	public String getScannerName() {
		return SCANNER_SDK_NAME;
	}


	@Override
	public boolean initialize(Context con, ScannerInitialized i) {
		if (!super.initialize(con, i)) {
			return false;
		}
	
		PackageInfo pInfo;
		try {
			// Will fail if DataWedge isn't installed
			pInfo = getContext().getPackageManager().getPackageInfo(DATAWEDGE_PACKAGE_NAME, 0);
		} catch(Exception ex) { 
			Platform2.logDebug(DEBUG_TAG, "Unable to obtain DataWedge package info.");
			return false;
		}
		if( pInfo == null ) 
		{
			Platform2.logDebug(DEBUG_TAG, "DataWedge package info not available.");
			return false;
		}
		// The version code is checked. The version name only decides whether suspend/resume is
		// used.
		if (pInfo.versionCode >= MIN_VERSIONCODE) {
			// Set before any broadcast is sent, because start, stop and the foreground handling
			// choose suspend/resume or enable/disable from it.
			_useSuspendResumeAPI = isSuspendResumeSupported(pInfo.versionName);
			// Register the broadcast receiver
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_DATAWEDGE_RESULT_ACTION);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// Registered before any request is broadcast, so the enumerate and active-profile
			// results can be received.
			getContext().registerReceiver(new DataWedgeResponseReceiver(), filter);

			Intent enumerateIntent = new Intent();
			enumerateIntent.setAction(ACTION_DATAWEDGE);
			enumerateIntent.putExtra(EXTRA_ENUMERATE_SCANNERS, "");
			getContext().sendBroadcast(enumerateIntent);

			// Runs without waiting for the enumerate result. Both this and the per-scanner barcode
			// config use CREATE_IF_NOT_EXIST on the same "Rover" profile, so the profile is
			// created whichever request is handled first.
			configureProfileIfDoesNotExist();

			// Reported as initialized without waiting for any DataWedge result, because the
			// requests above are asynchronous broadcasts.
			i.initialized(true);
			
			return true;
		}
		else 
		{
			Platform2.logDebug(DEBUG_TAG, "DataWedge version is not correct. Expected " + MIN_VERSIONCODE + " or higher. Current version: " + pInfo.versionCode);
			return false;
		}

	}
 

	/**
	 * Use this to configure DataWedge for barcode scans.
	 * Called for each connected scanner reported in the EXTRA_ENUMERATE_SCANNERS result.
	 */
	private void configureProfileForBarcoding(int scannerIndex) {
		// Create a bundle object with the required profile settings
		Bundle profileConfig = new Bundle();
		profileConfig.putString("PROFILE_NAME", ROVER_PROFILE_NAME); // profile name
		profileConfig.putString("PROFILE_ENABLED", "true");
		profileConfig.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");

		profileConfig.putBundle("PLUGIN_CONFIG", makeBarcodeConfigBundle(scannerIndex));		

		// Apply configurations to profile
		Intent i = new Intent();
		i.setAction(ACTION_DATAWEDGE);
		i.putExtra(EXTRA_SET_CONFIG, profileConfig);
		i.putExtra("SEND_RESULT", "LAST_RESULT");
		getContext().sendBroadcast(i);
	}


	private void configureProfileIfDoesNotExist() {
		// Create a bundle object with the required profile settings
		Bundle profileConfig = new Bundle();
		profileConfig.putString("PROFILE_NAME", ROVER_PROFILE_NAME); // profile name
		profileConfig.putString("PROFILE_ENABLED", "true");
		profileConfig.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");
		
		ArrayList<Bundle> immutableConfigList = new ArrayList<Bundle>();
		immutableConfigList.add(makeProfileConfigBundle());
		immutableConfigList.add(makeKeystrokeConfigBundle());
		
		profileConfig.putParcelableArrayList("PLUGIN_CONFIG", immutableConfigList);
		
		// Associate the profile with the apps, any activity of each app
			Bundle bRover = new Bundle();
			// The profile is tied to both packages with every activity wildcarded, so it applies
			// anywhere in either app.
			bRover.putString("PACKAGE_NAME","com.brivitra.rover");
			String[] stAcitivy = {"*"};//here we wildcard the activity with "*"
			bRover.putStringArray("ACTIVITY_LIST", stAcitivy);
		
			Bundle bRevor = new Bundle();
			bRevor.putString("PACKAGE_NAME","com.brivitra.revor");
			String[] stAcitivy2 = {"*"};//here we wildcard the activity with "*"
			bRevor.putStringArray("ACTIVITY_LIST", stAcitivy2);
		
			Bundle[] allApps = {bRover,bRevor};
		
			profileConfig.putParcelableArray("APP_LIST", allApps);

		// Apply configurations to profile
		Intent i = new Intent();
		i.setAction(ACTION_DATAWEDGE);
		i.putExtra(EXTRA_SET_CONFIG, profileConfig);
		i.putExtra("SEND_RESULT", "LAST_RESULT");
		i.putExtra("COMMAND_IDENTIFIER", "INTENT_API");
		getContext().sendBroadcast(i);
	}
	 
	public static boolean isConnected() {
		 // Checks the manufacturer string only, case-insensitively. It says nothing about whether
		 // DataWedge is installed.
		 return (Build.MANUFACTURER.toUpperCase().contains("ZEBRA"));
	}

	/**
	 * Compares dotted versions part by part as integers, so "6.10" is newer than "6.9". Every part
	 * must be a plain integer, since parseInt throws otherwise. Empty or null counts as
	 * unsupported.
	 */
	private boolean isSuspendResumeSupported(String versionName) {	    
	    if( TextUtils.isEmpty(versionName) ) 
	    {
	    	return false;
	    }
	            
	    String[] versionAStr = versionName.split("\\.");
	    String[] versionBStr = SUSPEND_RESUME_API_VERSION.split("\\.");
	 
	    int maxIndex = Math.max(versionAStr.length, versionBStr.length);
	    
	    for(int i=0; i<maxIndex; i++) {            
	        // Missing parts count as 0: "6.9" is compared as 6.9.0 and is older than 6.9.49, while
	        // "7.0" is newer after the first part.
	        Integer versionA = Integer.valueOf(i<versionAStr.length ? Integer.parseInt(versionAStr[i]) : 0);
	        int comp = versionA.compareTo(Integer.valueOf(i<versionBStr.length ? Integer.parseInt(versionBStr[i]) : 0));            	
	        if( comp > 0 ) {            
	        	return true;
	        }
	        else if( comp < 0 ) {
	        	return false;
	        }	        
	    } 	    
	    // versions match 
	    return true;
	}
	
	private Bundle makeBarcodeConfigBundle(int scannerIndex) {
		// Barcode plugin config	
		Bundle barcodeConfig = new Bundle();
		barcodeConfig.putString("current-device-id", String.valueOf(scannerIndex));
		barcodeConfig.putString("scanner_input_enabled", "true");
		barcodeConfig.putString("decode_haptic_feedback","true");// enable haptic responses
		barcodeConfig.putString("lcd_mode","3");
		barcodeConfig.putString("decoder_gs1_databar_lim", "true");
		barcodeConfig.putString("decoder_i2of5", "true");
		// Interleaved 2 of 5 lengths are limited to the range 1 to 55.
		barcodeConfig.putString("decoder_i2of5_length1", "1");
		barcodeConfig.putString("decoder_i2of5_length2", "55");
		barcodeConfig.putString("decoder_code93", "true");
		barcodeConfig.putString("decoder_codabar_length1", "1");

		// Create the bundle that wraps the bundle we just created and label it as the barcode plugin 
		Bundle bMain = new Bundle();
		bMain.putString("PLUGIN_NAME", "BARCODE");
		// With RESET_CONFIG false, parameters not listed here keep their current values.
		bMain.putString("RESET_CONFIG", "false"); 
		bMain.putBundle("PARAM_LIST", barcodeConfig);
		
		return bMain;
	}

	private Bundle makeKeystrokeConfigBundle() {
		Bundle config = new Bundle();	
		// Keystroke output is off so scans arrive only through the intent output.
		config.putString("keystroke_output_enabled", "false");

		// Create the bundle that wraps the bundle we just created and label it as the keystroke plugin 
		Bundle bMain = new Bundle();
		bMain.putString("PLUGIN_NAME", "KEYSTROKE");
		bMain.putString("RESET_CONFIG", "false"); 
		bMain.putBundle("PARAM_LIST", config);
		
		return bMain;
	}

	private Bundle makeProfileConfigBundle() {
		Bundle intentConfig = new Bundle();	
			intentConfig.putString("intent_output_enabled", "true");
			intentConfig.putString("intent_action", INTENT_ACTION);
			intentConfig.putString("intent_category", INTENT_CATEGORY);
			intentConfig.putInt("intent_delivery", 2);
			
		// Create the bundle that wraps the bundle we just created and label it as the intent plugin 
		Bundle bMain = new Bundle();
		bMain.putString("PLUGIN_NAME", "INTENT");
		bMain.putString("RESET_CONFIG", "false"); 
		bMain.putBundle("PARAM_LIST", intentConfig);
			
		return bMain;
	}

	private void resumeScanner() {
		// Send resume API
		Intent i = new Intent();
		i.setAction(ACTION_DATAWEDGE);
		i.putExtra(ACTION_SuspendResume, DATA_Resume);
		i.putExtra("SEND_RESULT", "true");
		getContext().sendBroadcast(i);
	}

	private void sendDisableIntent() {
		Intent i = new Intent();
		i.setAction(ACTION_EnableDisable);
		i.putExtra(EXTRA_DATA, DATA_Disable);
		getContext().sendBroadcast(i);
	}

	private void sendEnableIntent() {
		Intent i = new Intent();
		i.setAction(ACTION_EnableDisable);
		i.putExtra(EXTRA_DATA, DATA_Enable);
		getContext().sendBroadcast(i);
	}

	private void suspendScanner () {
		// Send suspend API
		Intent i = new Intent();
		i.setAction(ACTION_DATAWEDGE);
		i.putExtra(ACTION_SuspendResume, DATA_Suspend);
		i.putExtra("SEND_RESULT", "true");
		getContext().sendBroadcast(i);
	}

	private void switchToProfile() {
		// Switch to the Rover profile and request the active profile name
		Intent i = new Intent();
		i.setAction(ACTION_DATAWEDGE);
		i.putExtra(SWITCH_TO_PROFILE, ROVER_PROFILE_NAME);
        // Answered by DataWedgeResponseReceiver, which records the active profile name.
        i.putExtra(EXTRA_GET_ACTIVE_PROFILE, "");
        getContext().sendBroadcast(i);
	}

	@Override
	public void start() {
		super.start();
		// Remembered so that appEnteringForeground resumes rather than suspends.
		_shouldEnableScanner = true;
		if(_useSuspendResumeAPI) {
			resumeScanner();
		}
	}
	
	@Override
	public void stop() {
		// Cleared first so a later return to the foreground keeps the scanner suspended.
		_shouldEnableScanner = false;
		if(_useSuspendResumeAPI) {
			suspendScanner();
		}
		super.stop();
	}
	
	@Override
	protected String getIntentAction() {

		return INTENT_ACTION;
	}

	@Override
	protected String getIntentBarcodeKey() {
		return INTENT_BARCODE_KEY;
	}
		
	@Override
	protected String getIntentCategory() {

		return INTENT_CATEGORY;
	}

}
