/*
 * Links an alert group ID to the ID of another order as two plain strings. Nothing here checks
 * that either ID refers to anything.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

@TransportService(transportName = "RxAlertInteractingOrder")
public class RxAlertInteractingOrder {
	private String _alertGroupID;
	private String _otherOrderID;
	
	public String getAlertGroupID() {
		return _alertGroupID;
	}
	
	public String getOtherOrderID() {
		return _otherOrderID;
	}
	
	public void setAlertGroupID(String alertGroupID) {
		_alertGroupID = alertGroupID;
	}
	
	public void setOtherOrderID(String otherOrderID) {
		_otherOrderID = otherOrderID;
	}
}
