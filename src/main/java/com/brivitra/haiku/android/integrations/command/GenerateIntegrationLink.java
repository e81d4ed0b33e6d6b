/*
 * Holds the request and response records for the generate-integration-link command, each tied to a
 * server record name by @RecordClass. The Request carries patient, user, integration and order IDs
 * plus an encounter DAT, and its setters store values unchanged. The Response implements
 * IntegrationLinkInfo with the same four values as the facade response, so either can be read
 * through that interface.
 */
package com.brivitra.haiku.android.integrations.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the GenerateIntegrationLink command.
 */
public final class GenerateIntegrationLink
{
	/**
	 * The private constructor keeps this outer class from being instantiated; it only groups the
	 * nested records.
	 */
	private GenerateIntegrationLink() {}

	/**
	 * The record name ties this class to the server record. Unlike the facade request, the setters
	 * store null as given.
	 */
	@RecordClass(name = "Epic.Mobile.ClinicalReview.GenerateIntegrationLink.Request")
	public static final class Request implements Serializable{
		/**
		 * These fields are package-private, so other classes in this package can read or write
		 * them directly and skip the accessors.
		 */
		String _patientID;
		/**
		 * Holds an encounter DAT where the facade request holds an encounter ID, and this request
		 * has no session ID.
		 */
		String _encounterDAT;
		String _userID;
		String _integrationID;
		String _orderID;

		public String getEncounterDAT() {
			return _encounterDAT;
		}
		public String getIntegrationID() {
			return _integrationID;
		}
		public String getOrderID(){
			return _orderID;
		}
		public String getPatientID() {
			return _patientID;
		}
		public String getUserID() {
			return _userID;
		}

		public void setEncounterDAT(String encounterDAT) {
			_encounterDAT = encounterDAT;
		}
		public void setIntegrationID(String integrationID) {
			_integrationID = integrationID;
		}
		public void setOrderID(String orderID) {
			_orderID = orderID;
		}
		/**
		 * The parameter has the same name as the field, so "this." is required; without it the
		 * value would be assigned to the parameter and the field would stay null.
		 */
		public void setPatientID(String _patientID) {
			this._patientID = _patientID;
		}
		public void setUserID(String _userID) {
			this._userID = _userID;
		}
	}

	/**
	 * The record name ties this class to the server record. Unset fields stay null, and _showToolbar
	 * stays false.
	 */
	@RecordClass(name = "Epic.Mobile.ClinicalReview.GenerateIntegrationLink.Response")
	public static final class Response implements IntegrationLinkInfo, Serializable {
		String _integrationLink;
		String _integrationTitle;
		IntegrationLaunchType _integrationLaunchType;
		boolean _showToolbar;

		public IntegrationLaunchType getIntegrationLaunchType() {
			return _integrationLaunchType;
		}

		public String getIntegrationLink() {
			return _integrationLink;
		}

		public String getIntegrationTitle(){
			return _integrationTitle;
		}

		public boolean getShowToolbar(){
			return _showToolbar;
		}

		public void setIntegrationLaunchType(IntegrationLaunchType launchType) {
			_integrationLaunchType = launchType;
		}

		public void setIntegrationLink(String integrationLink) {
			_integrationLink = integrationLink;
		}

		public void setIntegrationTitle(String integrationTitle){
			_integrationTitle = integrationTitle;
		}

		public void setShowToolbar(boolean showToolbar){
			_showToolbar = showToolbar;
		}
	}
}
