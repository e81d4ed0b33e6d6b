package com.brivitra.haiku.android.integrations.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The record name ties this class to the server record. Unlike the facade request, the setters
 * store null as given.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GenerateIntegrationLink.Request")
public final class GenerateIntegrationLink$Request implements Serializable{
	String _patientID;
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
	public void setPatientID(String _patientID) {
		this._patientID = _patientID;
	}
	public void setUserID(String _userID) {
		this._userID = _userID;
	}
}
