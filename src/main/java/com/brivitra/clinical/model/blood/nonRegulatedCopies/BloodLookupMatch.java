/*
 * Holds one blood lookup result as a plain mutable record of unit, product, patient, order,
 * registration and timing fields. Each field is set and read through its own setter and getter,
 * with no validation or defaults, so every field stays null until it is set.
 */
package com.brivitra.clinical.model.blood.nonRegulatedCopies;

import java.util.Date;

public class BloodLookupMatch
{
	/**
	 * String and Date fields start as null, and the getters return them exactly as stored, so
	 * callers must handle null for any field that was never set.
	 */
	private String _RESRegHash;
	private String _bloodType;
	private Date _expDt;
    private String _externalUnitDisplay;
	private String _orderID;
	private String _orderName;
    private Date _orderStartTime;
	private String _patientID;
	private String _patientDAT;

	private String _prodCode;
	private String _prodName;
	private String _regNum;
	private String _resID;
	private String _status;
    private Date _transfusionStartTime;
	private String _unitNum;
	
//Getters
	public String getBloodType() {
		return _bloodType;
	}
	public Date getExpDt() {
		return _expDt;
	}
	public String getExternalUnitDisplay() {
		return _externalUnitDisplay;
	}
	public String getOrderID() {
		return _orderID;
	}
	public String getOrderName() {
		return _orderName;
	}
	public Date getOrderStartTime() {
		return _orderStartTime;
	}
	public String getPatientDAT() {
		return _patientDAT;
	}
	public String getPatientID() {
		return _patientID;
	}
	public String getProdCode() {
		return _prodCode;
	}
	public String getProdName() {
		return _prodName;
	}
	public String getRESRegHash() {
		return _RESRegHash;
	}
	public String getRegNum() {
		return _regNum;
	}
	public String getResID() {
		return _resID;
	}
	public String getStatus() {
		return _status;
	}
	public Date getTransfusionStartTime() {
		return _transfusionStartTime;
	}
	public String getUnitNum() {
		return _unitNum;
	}
//Setters
	public void setBloodType(String bloodType) {
		_bloodType = bloodType;
	}
	/**
	 * Stores the caller's Date object itself rather than a copy, so a later change to that Date
	 * also changes what getExpDt returns; the other Date setters behave the same way.
	 */
	public void setExpDt(Date expDt) {
		_expDt = expDt;
	}
	public void setExternalUnitDisplay(String externalUnitDisplay) {
		_externalUnitDisplay = externalUnitDisplay;
	}
	public void setOrderID(String orderID) {
		_orderID = orderID;
	}
	public void setOrderName(String orderName) {
		_orderName = orderName;
	}
	public void setOrderStartTime(Date orderStartTime) {
		_orderStartTime = orderStartTime;
	}
	public void setPatientDAT(String patientDAT) {
		_patientDAT = patientDAT;
	}
	/**
	 * Patient ID and patient DAT are stored independently: setting one neither changes nor checks
	 * the other.
	 */
	public void setPatientID(String patientID) {
		_patientID = patientID;
	}
	public void setProdCode(String prodCode) {
		_prodCode = prodCode;
	}
	public void setProdName(String prodName) {
		_prodName = prodName;
	}
	public void setRESRegHash(String RESRegHash) {
		_RESRegHash = RESRegHash;
	}
	public void setRegNum(String regNum) {
		_regNum = regNum;
	}
	public void setResID(String resID) {
		_resID = resID;
	}
	public void setStatus(String status) {
		_status = status;
	}
	public void setTransfusionStartTime(Date transfusionStartTime) {
		_transfusionStartTime = transfusionStartTime;
	}
	public void setUnitNum(String unitNum) {
		_unitNum = unitNum;
	}
	
}
