package com.brivitra.haiku.android.inbasket;

// This class holds configuration information for the compose screen.
public class ComposeConfig {
	
	String subjectString, bodyString, toString, ccString, patientString;
	boolean ccEnabled;
	
	boolean supportsStatusValidation = false;
	
	/**
	 * Details and the three recipient fields stay null until a screen assigns them.
	 */
	ComposeDetails details = null;
	ComposeRecipientField to		= null;
	ComposeRecipientField cc	= null;
	ComposeRecipientField patient	= null;
}
