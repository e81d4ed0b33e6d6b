/*
 * Describes one alert entry as a mutable bean. It records the alert's type, status, description,
 * details, significance, a filtered flag and a colour flag, plus who overrode it, when, why and
 * with what comment. It holds no logic: every accessor reads or writes exactly one field, and
 * fields never set stay null or false.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

@TransportService(transportName = "RxAlertHTMLNode")
public class RxAlertHTMLNode {
	private RxAlertType _alertType;
	private String _description;
	private String _details;
	private boolean _isFiltered;
	private String _overrideComment;
	/**
	 * The override time is kept as a plain string. No parsing or format check happens here, so
	 * producers and consumers must agree on its format.
	 */
	private String _overrideInstant;
	private String _overrideReason;
	private String _overrideUser;
	private String _significance;
	/**
	 * A boolean, not a colour value. Any actual colour choice is made by the code that reads it.
	 */
	private boolean _significantColor;
	private RxAlertStatus _status;
	
	public RxAlertType getAlertType() {
		return _alertType;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public String getDetails() {
		return _details;
	}
	
	public boolean getIsFiltered() {
		return _isFiltered;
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
	
	public String getSignificance() {
		return _significance;
	}
	
	public boolean getSignificantColor() {
		return _significantColor;
	}
	
	public RxAlertStatus getStatus() {
		return _status;
	}
	
	public void setAlertType(RxAlertType alertType) {
		_alertType = alertType;
	}
	
	public void setDescription(String description) {
		_description = description;
	}
	
	public void setDetails(String details) {
		_details = details;
	}
	
	public void setIsFiltered(boolean isFiltered) {
		_isFiltered = isFiltered;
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
	
	public void setSignificance(String significance) {
		_significance = significance;
	}
	
	public void setSignificantColor(boolean significantColor) {
		_significantColor = significantColor;
	}
	
	public void setStatus(RxAlertStatus status) {
		_status = status;
	}
}
