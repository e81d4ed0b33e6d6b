/*
 * Holds the request and response records for the facade form of the generate-integration-link
 * command, both marked @TransportService. A caller fills a Request through its setters, which turn
 * null into an empty string. The Response exposes link, title, launch type and toolbar flag
 * through IntegrationLinkInfo, so it can be read like GenerateIntegrationLink.Response. The two
 * records share no state.
 */
package com.brivitra.haiku.android.integrations.command;

import app.command.TransportService;
import java.io.Serializable;

/**
 * Transport records of the FacadeGenerateIntegrationLink command.
 */
public final class FacadeGenerateIntegrationLink
{
	/**
	 * The private constructor keeps this outer class from being instantiated; it only groups the
	 * nested records.
	 */
	private FacadeGenerateIntegrationLink() {}

	/**
	 * Each setter stores "" for null, so a field that has been set is never null. Fields never set
	 * stay null.
	 */
	@TransportService
	public static final class Request implements Serializable{
		/**
		 * Unlike GenerateIntegrationLink.Request, this request carries an encounter ID instead of
		 * an encounter DAT, and it adds a session ID.
		 */
		private String patientID;
		private String encounterID;
		private String userID;
		private String integrationID;
		private String orderID;
		private String sessionID;

		public String getEncounterID() {
			return encounterID;
		}

		public String getIntegrationID() {
			return integrationID;
		}

		public String getOrderID() {
			return orderID;
		}

		public String getPatientID() {
			return patientID;
		}

		public String getSessionID() {
			return sessionID;
		}

		public String getUserID() {
			return userID;
		}


		public void setEncounterID(String encounterID) {
			this.encounterID = convertNullToEmptyString(encounterID);
		}

		public void setIntegrationID(String integrationID) {
			this.integrationID = convertNullToEmptyString(integrationID);
		}

		public void setOrderID(String orderID) {
			this.orderID = convertNullToEmptyString(orderID);
		}

		public void setPatientID(String patientID) {
			this.patientID = convertNullToEmptyString(patientID);
		}

		public void setSessionID(String sessionID) {
			this.sessionID = convertNullToEmptyString(sessionID);
		}

		public void setUserID(String userID) {
			this.userID = convertNullToEmptyString(userID);
		}

		/**
		 * Passes any non-null string through unchanged, including an existing empty string: null
		 * becomes "", and "42" stays "42".
		 */
		private static String convertNullToEmptyString(String arg) {
			return (arg == null) ? "" : arg;
		}

	}

	/**
	 * Implements IntegrationLinkInfo so handleResponse treats it the same as the record response.
	 * showToolbar is false unless it is set.
	 */
	@TransportService
	public static final class Response implements IntegrationLinkInfo, Serializable {

		/**
		 * The response setters store values as given, so a null link, title or launch type stays
		 * null, unlike the request's setters.
		 */
		private IntegrationLaunchType _integrationLaunchType;
		private String integrationLink;
		private String integrationTitle;
		private boolean showToolbar;

		@Override
		public IntegrationLaunchType getIntegrationLaunchType() {
			return _integrationLaunchType;
		}

		public void setIntegrationLaunchType(IntegrationLaunchType value) {
			this._integrationLaunchType = value;
		}

		@Override
		public String getIntegrationLink() {
			return integrationLink;
		}

		public void setIntegrationLink(String v) {
			integrationLink = v;
		}

		@Override
		public String getIntegrationTitle() {
			return integrationTitle;
		}

		public void setIntegrationTitle(String v) {
			integrationTitle = v;
		}

		@Override
		public boolean getShowToolbar() {
			return showToolbar;
		}

		public void setShowToolbar(boolean v) {
			showToolbar = v;
		}

	}
}
