/*
 * Serializable bean, carried as MARResultComponentValue, for one component value with an abnormal
 * flag, collected text and tooltip text, all stored as given.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "MARResultComponentValue")
public class ResultComponentValue implements Serializable {
	private boolean _abnormal;
	
	/**
	 * Collected is kept as a string, not a Date, so no time parsing happens here.
	 */
	private String _collected;
	
	private String _tooltip;
	
	private String _value;
	
	public boolean getAbnormal() {
		return _abnormal;
	}
	
	public String getCollected() {
		return _collected;
	}
	
	public String getTooltip() {
		return _tooltip;
	}
	
	public String getValue() {
		return _value;
	}
	
	public void setAbnormal(boolean abnormal) {
		_abnormal = abnormal;
	}
	
	public void setCollected(String collected) {
		_collected = collected;
	}
	
	public void setTooltip(String tooltip) {
		_tooltip = tooltip;
	}
	
	public void setValue(String value) {
		_value = value;
	}
}
