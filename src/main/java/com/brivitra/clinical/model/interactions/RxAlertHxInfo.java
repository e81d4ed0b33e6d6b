/*
 * Records one past alert as a serializable, mutable bean, together with the ID of its order and
 * the details of how it was overridden. The alert is held as an RxAlert reference, so default
 * serialization writes that alert as part of this object. It carries two independent override
 * reason/comment pairs, plain and spec, with no rule linking them.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "RxAlertHxInfo")
public class RxAlertHxInfo implements Serializable {
	/**
	 * Null until setAlert is called. getAlert returns the same object, so edits made through it
	 * change this record.
	 */
	private RxAlert _alert;
	private String _orderID;
	private String _overrideComment;
	private String _overrideInstant;
	private String _overrideReason;
	private String _overrideUser;
	private String _specOverrideComment;
	private String _specOverrideReason;
	/**
	 * Defaults to false, so an entry built without setWasFiltered reads as not filtered.
	 */
	private boolean _wasFiltered;
	
	public RxAlert getAlert() {
		return _alert;
	}
	
	public String getOrderID() {
		return _orderID;
	}
	
	public String getOverrideComment() {
		return _overrideComment;
	}
	
	public String getOverrideInstant() {
		return _overrideInstant;
	}
	
	public String getOverrideReason() {
		return _overrideReason;
	}
	
	public String getOverrideUser() {
		return _overrideUser;
	}
	
	public String getSpecOverrideComment() {
		return _specOverrideComment;
	}
	
	public String getSpecOverrideReason() {
		return _specOverrideReason;
	}
	
	public boolean getWasFiltered() {
		return _wasFiltered;
	}
	
	public void setAlert(RxAlert alert) {
		_alert = alert;
	}
	
	public void setOrderID(String orderID) {
		_orderID = orderID;
	}
	
	public void setOverrideComment(String overrideComment) {
		_overrideComment = overrideComment;
	}
	
	public void setOverrideInstant(String overrideInstant) {
		_overrideInstant = overrideInstant;
	}
	
	public void setOverrideReason(String overrideReason) {
		_overrideReason = overrideReason;
	}
	
	public void setOverrideUser(String overrideUser) {
		_overrideUser = overrideUser;
	}
	
	public void setSpecOverrideComment(String specOverrideComment) {
		_specOverrideComment = specOverrideComment;
	}
	
	public void setSpecOverrideReason(String specOverrideReason) {
		_specOverrideReason = specOverrideReason;
	}
	
	public void setWasFiltered(boolean wasFiltered) {
		_wasFiltered = wasFiltered;
	}
}
