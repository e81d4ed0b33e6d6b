package com.brivitra.haiku.android.integrations.command;

import app.command.TransportService;

import java.io.Serializable;

/**
 * Each setter stores "" for null, so a field that has been set is never null. Fields never set
 * stay null.
 */
@TransportService
public final class FacadeGenerateIntegrationLink$Request implements Serializable{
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

	private static String convertNullToEmptyString(String arg) {
		return (arg == null) ? "" : arg;
	}
	
}
