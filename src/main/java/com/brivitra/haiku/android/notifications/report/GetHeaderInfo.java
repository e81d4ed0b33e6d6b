/*
 * Describes the request and response for loading header details about a patient. The request takes
 * a _DAT string and an ID. The response returns attending providers, demographics, ID, location,
 * MRN, name, primary diagnosis and tooltip details, all as strings. Every field is a plain getter
 * and setter pair with no checks, so each stays null until its setter is called.
 */
package com.brivitra.haiku.android.notifications.report;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the GetHeaderInfo command.
 */
public final class GetHeaderInfo
{
	/**
	 * Private, so no GetHeaderInfo instance can be made and only the nested records are used.
	 */
	private GetHeaderInfo() {}

	@RecordClass(name="Epic.Mobile.Patient.GetHeaderInfo.Request")
	public static final class Request implements Serializable 
	{

		//////////////////////////////////////////////////////////////////////
		// Public Getters / Setters /
		//////////////////////////////////////////////////////////////////////
		private String _DAT;
		/**
		 * Returns whatever setDAT last stored, or null when it was never called.
		 */
		public String getDAT() { return _DAT; }
		public void setDAT(String value) { _DAT = value; }

		private String _ID;
		/**
		 * The request ID is held apart from the response's own ID, and nothing here copies one
		 * into the other.
		 */
		public String getID() { return _ID; }
		public void setID(String value) { _ID = value; }

	} /* Request() */

	@RecordClass(name="Epic.Mobile.Patient.GetHeaderInfo.Response")
	public static final class Response implements Serializable 
	{

		//////////////////////////////////////////////////////////////////////
		// Public Getters / Setters /
		//////////////////////////////////////////////////////////////////////
		private String _attendingProviders;
		/**
		 * Kept as a single string rather than a list, so any splitting into separate providers
		 * happens outside this record.
		 */
		public String getAttendingProviders() { return _attendingProviders; }
		public void setAttendingProviders(String value) { _attendingProviders = value; }

		private String _demographics;
		public String getDemographics() { return _demographics; }
		public void setDemographics(String value) { _demographics = value; }

		private String _ID;
		public String getID() { return _ID; }
		public void setID(String value) { _ID = value; }

		private String _location;
		public String getLocation() { return _location; }
		public void setLocation(String value) { _location = value; }

		private String _MRN;
		public String getMRN() { return _MRN; }
		public void setMRN(String value) { _MRN = value; }

		private String _name;
		public String getName() { return _name; }
		public void setName(String value) { _name = value; }

		private String _primaryDiagnosis;
		public String getPrimaryDiagnosis() { return _primaryDiagnosis; }
		public void setPrimaryDiagnosis(String value) { _primaryDiagnosis = value; }

		private String _tooltipDetails;
		public String getTooltipDetails() { return _tooltipDetails; }
		/**
		 * Held as one plain string like every other header field, and nothing in this record
		 * parses it.
		 */
		public void setTooltipDetails(String value) { _tooltipDetails = value; }

	} /* Response() */
}
