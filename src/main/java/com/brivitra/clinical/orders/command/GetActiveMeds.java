package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.OEEntryMed;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.reports.ReportBanner;

import java.io.Serializable;

/**
 * This class is a Command designed to get a Patient's active medications from the server.
 */
public class GetActiveMeds
{

	/**
	 * Server command name. The class itself only groups the request and response types.
	 */
	public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.GetActiveMeds";

	//disable public constructor
	private GetActiveMeds( ) {}

	/**
	 * Request Record for GetActiveMeds Command class
	 */
	@RecordClass ( name = "Epic.Mobile.OrderEntry.GetActiveMeds.Request" )
    public static class Request implements Serializable
	{
//region fields
        private boolean _getExternalMedsAndAllergies;
        private String _orderSession;
        private String _patientID;
        // Leaves both strings null and the flag false.
        public Request()
        {
        }
	    // The argument order differs from the field order: patientID, then the flag, then
	    // orderSession.
	    public Request( String patientID, boolean getExternalMedsAndAllergies, String orderSession)
        {
            this._patientID = patientID;
            this._getExternalMedsAndAllergies = getExternalMedsAndAllergies;
            this._orderSession = orderSession;
        }
//endregion

//region properties

        /**
         * gets a Flag to determine whether or not we should pull external meds and allergies in this call
         */
        public boolean getGetExternalMedsAndAllergies() { return this._getExternalMedsAndAllergies; };
        /**
         * gets the order session
         */
        public String getOrderSession() { return this._orderSession; };
        /**
         * gets the patient identifier
         */
        public String getPatientID() { return this._patientID; };

        /**
         * sets a Flag to determine whether or not we should pull external meds and allergies in this call
         */
        public void setGetExternalMedsAndAllergies( boolean value ) { this._getExternalMedsAndAllergies = value; };
        /**
         * sets the order session
         */
        public void setOrderSession( String value ) { this._orderSession = value; };
        /**
         * sets the patient identifier
         */
        public void setPatientID( String value ) { this._patientID = value; };
//endregion
    }

    /**
	 * Response Class for GetActiveMeds Command class
	 */
    @RecordClass ( name = "Epic.Mobile.OrderEntry.GetActiveMeds.Response" )
    public static class Response implements Serializable
	{
//region fields
        private boolean _hasExternalAllergies;
        // Only the getters of the two external flags are deprecated. The setters are not, so the
        // values can still be filled.
        private boolean _hasExternalMeds;
        private OEEntryMed[] _meds;
        // Read and written through getWarnIfOrderingDC and setWarnIfOrderingDC, whose names do not
        // match this field.
        private boolean warnIfOrderingDiscontinued;
        private ReportBanner _reportBanner;
        public Response()
        {
        }
//endregion

//region properties
        /**
         * gets a Flag to determine whether or not there are any external allergies for this patient
         */
        @Deprecated
        public boolean getHasExternalAllergies() { return this._hasExternalAllergies; };
        /**
         * gets a Flag to determine whether or not there are any external medications for this patient
         */
        @Deprecated
        public boolean getHasExternalMeds() { return this._hasExternalMeds; };
        /**
         * gets the Active Medication List
         */
        public OEEntryMed[] getMeds() { return this._meds; };
        /**
         * gets the report banner
         */
        public ReportBanner getReportBanner() { return this._reportBanner; };
        /**
         * gets a Flag to determine whether or not to warn when ordering a discontinued medication
         */
        public boolean getWarnIfOrderingDC() { return this.warnIfOrderingDiscontinued; };

        /**
         * sets a Flag to determine whether or not there are any external allergies for this patient
         */
        public void setHasExternalAllergies( boolean value ) { this._hasExternalAllergies = value; };
        /**
         * sets a Flag to determine whether or not there are any external medications for this patient
         */
        public void setHasExternalMeds( boolean value ) { this._hasExternalMeds = value; };
        /**
         * sets the Active Medication List
         */
        public void setMeds( OEEntryMed[] value ) { this._meds = value; };
        /**
         * sets the report banner
         */
        public void setReportBanner( ReportBanner value ) { this._reportBanner = value; };
        /**
         * sets a Flag to determine whether or not to warn when ordering a discontinued medication
         */
        public void setWarnIfOrderingDC( boolean value ) { this.warnIfOrderingDiscontinued = value; };
//endregion

		/**
		 * The string representation the response.
		 * @return The string representation of the entire response.
		 */
		@Override
		public String toString()
		{
			// With no meds the result is "ActiveMedList\n{}". With one med it is
			// "ActiveMedList\n{\n\t[ID] Name: Summary\n}", one line per med.
			final String LINE_BREAK = "\n";

			//start the string
			StringBuilder response = new StringBuilder();
			response.append("ActiveMedList");
			response.append(LINE_BREAK);
			response.append("{");

			// A null array and an empty one print differently: the empty array adds a line break
			// inside the braces.
			if (_meds != null)
			{
				response.append(LINE_BREAK);
				//loop through, appending each element in the array
				for( OEEntryMed med : _meds )
				{
					//add each item on its own line, with a tab for readability
					response.append("\t[");
					// StringBuilder prints a null ID, name or summary as "null".
					response.append(med.getSourceOrderID());
					response.append("] ");
					response.append(med.getDisplayName());
					response.append(": ");
					response.append(med.getOrderSummaryFromOriginalOrder());
					response.append(LINE_BREAK);
				}
			}

			//close the string
			response.append("}");
			return response.toString();
		}
	}
}
