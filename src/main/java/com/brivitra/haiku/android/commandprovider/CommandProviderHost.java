package com.brivitra.haiku.android.commandprovider;

import android.app.Activity;

import com.brivitra.communication.EpicSettings;

/**
 * CommandProviderHost represents information necessary to be provided by the
 * Activity to be used by the CommandProvider to carry out application logic.
 */
public interface CommandProviderHost {
	/**
	 * Gets the patientID that the host is currently on.
	 * 
	 * @return The patient ID.
	 */
	String getPatientID();
	
	/**
	 * Gets the DAT identifying the encounter the host is on.
	 * 
	 * @return The DAT.
	 */
	String getEncounterDAT();
	
	/**
	 * Gets the host's EpicSettings object.
	 * 
	 * @return The EpicSettings.
	 */
	EpicSettings getEpicSettings();
	
	/**
	 * Gets the Activity to be used for system calls that require an activity object.
	 * @return The activity.
	 */
	Activity getHostActivity();
}
