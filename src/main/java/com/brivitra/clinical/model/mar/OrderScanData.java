/*
 * Transport-mapped record of one scanned item. It holds the barcode, resource ID, name, dose, unit
 * and dose unit, an ingredient string, the scan time, an order ID, additional info and a list of
 * partial-match ingredients. It is a plain getter and setter bean with two ingredient-code marker
 * constants.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@TransportService(transportName = "OrderScanData")
public class OrderScanData implements Serializable{

	/**
	 * An asterisk used as the select-all ingredient code.
	 */
	public static final String INGREDIENT_CODE_SELECT_ALL = "*";
	/**
	 * The literal holds one backslash character; Java needs the escape to write it.
	 */
	public static final String INGREDIENT_CODE_NOT_SELECTABLE = "\\";

	private String _barcode;
	private String _resID;
	private String _name;
	private String _dose;
	/**
	 * The field and its accessors keep the capital N in UnitNUmber, and renaming the accessors
	 * would change the JavaBean property name they expose.
	 */
	private String _unitNUmber;
	private String _doseUnit;
	private boolean _isDifferentDoseBulkMatch;
	private String _ingredients;
	private Date _scannedTime;
	private String _orderID;
	private AdditionalInfo _additionalInfo;
	/**
	 * Starts as an empty list, unlike the other reference fields, which start null.
	 */
	private ArrayList<PartialMatchIngredient> _partialMatchIngredients = new ArrayList<>();

	public AdditionalInfo getAdditionalInfo() {
		return _additionalInfo;
	}

	public void setAdditionalInfo(AdditionalInfo additionalInfo) {
		_additionalInfo = additionalInfo;
	}
	public String getBarcode() {
		return _barcode;
	}
	
	public ArrayList<PartialMatchIngredient> getPartialMatchIngredients() {
		return _partialMatchIngredients;
	}
	
	public void setPartialMatchIngredients(ArrayList<PartialMatchIngredient> partialMatchIngredients) {
		_partialMatchIngredients = partialMatchIngredients;
	}
	
	public void setBarcode(String barcode) {
		_barcode = barcode;
	}
	
	public String getResID() {
		return _resID;
	}
	
	public void setResID(String resID) {
		_resID = resID;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public String getDose() {
		return _dose;
	}
	
	public void setDose(String dose) {
		_dose = dose;
	}
	
	public String getUnitNUmber() {
		return _unitNUmber;
	}
	
	public void setUnitNUmber(String unitNUmber) {
		_unitNUmber = unitNUmber;
	}
	
	public String getDoseUnit() {
		return _doseUnit;
	}

	public void setDoseUnit(String doseUnit) {
		_doseUnit = doseUnit;
	}

	public boolean getIsDifferentDoseBulkMatch() {
		return _isDifferentDoseBulkMatch;
	}
	
	public void setIsDifferentDoseBulkMatch(boolean isDifferentDoseBulkMatch) {
		_isDifferentDoseBulkMatch = isDifferentDoseBulkMatch;
	}
	
	public String getIngredients() {
		return _ingredients;
	}
	
	public void setIngredients(String ingredients) {
		_ingredients = ingredients;
	}
	
	public Date getScannedTime() {
	    return _scannedTime;
	}
	
	public void setScannedTime(Date scannedTime) {
	    _scannedTime = scannedTime;
	}
	
	public String getOrderID() {
		return _orderID;
	}
	
	public void setOrderID(String orderID) {
		_orderID = orderID;
	}
}
