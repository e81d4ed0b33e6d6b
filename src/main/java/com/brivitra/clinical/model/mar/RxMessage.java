/*
 * Serializable message bean, carried as RxMessage, that ties subject, text and reason to an order
 * ID, along with a priority and an unverified flag; setters store values as given with no checks.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "RxMessage")
public class RxMessage implements Serializable {
	private String _message;
	
	private String _orderID;
	
	/**
	 * Priority is a plain int defaulting to 0; nothing here limits its range or ties it to an
	 * ordering.
	 */
	private int _priority;
	
	private String _reason;
	
	private String _subject;
	
	private boolean _unverified;
	
	public String getMessage() {
		return _message;
	}
	
	public String getOrderID() {
		return _orderID;
	}
	
	public int getPriority() {
		return _priority;
	}
	
	public String getReason() {
		return _reason;
	}
	
	public String getSubject() {
		return _subject;
	}
	
	public boolean getUnverified() {
		return _unverified;
	}
	
	public void setMessage(String message) {
		_message = message;
	}
	
	public void setOrderID(String orderID) {
		_orderID = orderID;
	}
	
	public void setPriority(int priority) {
		_priority = priority;
	}
	
	public void setReason(String reason) {
		_reason = reason;
	}
	
	public void setSubject(String subject) {
		_subject = subject;
	}
	
	public void setUnverified(boolean unverified) {
		_unverified = unverified;
	}
}
