/*
 * Serializable record pairing an alert action type with a message. The empty constructor plus
 * setters let it be filled field by field, while the two-argument constructor sets both at once.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.MAR.AlertAction")
public class AlertAction implements Serializable{
	
	private AlertActionType actionType;
	
	private String message;
	
	/**
	 * Leaves both fields null until the setters run.
	 */
	public AlertAction(){
		
	}
	
	public AlertActionType getActionType() {
		return actionType;
	}
	public String getMessage() {
		return message;
	}
	public void setActionType(AlertActionType actionType) {
		this.actionType = actionType;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public AlertAction(AlertActionType actionType, String message) {
		this.actionType = actionType;
		this.message = message;
	}
}
