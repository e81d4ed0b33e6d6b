/*
 * Gathers the data for one alert log entry as a mutable bean. It records the action taken, its
 * reason and comment, whether and where it is saved, the source and settings, and text blocks for
 * alerts, orders, patient and vendor. Every field is a string with no parsing, except the int
 * alert count and the boolean save flag.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

@TransportService(transportName = "RxAlertLog")
public class RxAlertLog {
	private String _action;
	/**
	 * Kept apart from _alertsInfo. Nothing recomputes it from that text, so the caller must set
	 * both consistently.
	 */
	private int _alertCount;
	private String _alertsInfo;
	private String _comment;
	/**
	 * False by default, so a log built without setForSave reads as not for saving.
	 */
	private boolean _forSave;
	/**
	 * A single string rather than a list. Any separator inside it is up to whoever builds it.
	 */
	private String _orderDATList;
	private String _ordersInfo;
	private String _patientInfo;
	private String _reason;
	private String _saveLocation;
	private String _settings;
	private String _source;
	private String _vendorInfo;
	
	public String getAction() {
		return _action;
	}
	
	public int getAlertCount() {
		return _alertCount;
	}
	
	public String getAlertsInfo() {
		return _alertsInfo;
	}
	
	public String getComment() {
		return _comment;
	}
	
	public boolean getForSave() {
		return _forSave;
	}
	
	public String getOrderDATList() {
		return _orderDATList;
	}
	
	public String getOrdersInfo() {
		return _ordersInfo;
	}
	
	public String getPatientInfo() {
		return _patientInfo;
	}
	
	public String getReason() {
		return _reason;
	}
	
	public String getSaveLocation() {
		return _saveLocation;
	}
	
	public String getSettings() {
		return _settings;
	}
	
	public String getSource() {
		return _source;
	}
	
	public String getVendorInfo() {
		return _vendorInfo;
	}
	
	public void setAction(String action) {
		_action = action;
	}
	
	public void setAlertCount(int alertCount) {
		_alertCount = alertCount;
	}
	
	public void setAlertsInfo(String alertsInfo) {
		_alertsInfo = alertsInfo;
	}
	
	public void setComment(String comment) {
		_comment = comment;
	}
	
	public void setForSave(boolean forSave) {
		_forSave = forSave;
	}
	
	public void setOrderDATList(String orderDATList) {
		_orderDATList = orderDATList;
	}
	
	public void setOrdersInfo(String ordersInfo) {
		_ordersInfo = ordersInfo;
	}
	
	public void setPatientInfo(String patientInfo) {
		_patientInfo = patientInfo;
	}
	
	public void setReason(String reason) {
		_reason = reason;
	}
	
	public void setSaveLocation(String saveLocation) {
		_saveLocation = saveLocation;
	}
	
	public void setSettings(String settings) {
		_settings = settings;
	}
	
	public void setSource(String source) {
		_source = source;
	}
	
	public void setVendorInfo(String vendorInfo) {
		_vendorInfo = vendorInfo;
	}
}
