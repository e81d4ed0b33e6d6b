/*
 * Record-serializable pharmacy entry with contact details, type string, preferred flag and
 * e-prescribing flags. The static isEPrescribing check combines the not-e-prescribing flag with
 * the deprecated call-in-only flag.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.OrderEntry.Pharmacy")
public final class Pharmacy implements Serializable
{
	/**
	 * Fixed so that serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = 4163385618966372623L;

	public static boolean isEPrescribing(Pharmacy pharmacy)
	{
		// True only when neither flag is set. For example, notEPrescribing false with call-in-only
		// true gives false. A null pharmacy throws NullPointerException.
		return !pharmacy.isNotEPrescribing() && !pharmacy._isCallInOnly;
	}

	private String _address;
	private String _hours;
	@Deprecated
	private boolean _is24Hour;
	@Deprecated
	private boolean _isCallInOnly;
	@Deprecated
	private boolean _isMailOrder;
	private boolean _notEPrescribing;
	private boolean _isPreferred;
	private String _name;
	private String _phone;
	private String _phrID;
	private String _types;
	private String _tooltip;

	public String getAddress()
	{
		return _address;
	}

	public String getHours()
	{
		return _hours;
	}

	public String getName()
	{
		return _name;
	}

	public String getPhone()
	{
		return _phone;
	}

	public String getPhrID()
	{
		return _phrID;
	}

	public String getTooltip()
	{
		return _tooltip;
	}

	public String getTypes()
	{
		return _types;
	}

	@Deprecated
	public boolean is24Hour()
	{
		return _is24Hour;
	}

	public boolean isMailOrder()
	{
		return _isMailOrder;
	}

	/**
	 * The transport name differs in case from the property name, and the setter carries the same
	 * annotation, so both directions map to "NotEprescribing".
	 */
	@RecordProperty(transportName = "NotEprescribing")
	public boolean isNotEPrescribing()
	{
		return _notEPrescribing;
	}

	public boolean isPreferred()
	{
		return _isPreferred;
	}

	public void setAddress(String value)
	{
		_address = value;
	}

	public void setHours(String value)
	{
		_hours = value;
	}

	@Deprecated
	public void setIs24Hour(boolean value)
	{
		_is24Hour = value;
	}

	@Deprecated
	public void setIsCallInOnly(boolean value)
	{
		_isCallInOnly = value;
	}

	public void setIsMailOrder(boolean value)
	{
		_isMailOrder = value;
	}

	public void setIsPreferred(boolean value)
	{
		_isPreferred = value;
	}

	public void setName(String value)
	{
		_name = value;
	}

	@RecordProperty(transportName = "NotEprescribing")
	public void setNotEPrescribing(boolean value)
	{
		_notEPrescribing = value;
	}

	public void setPhone(String value)
	{
		_phone = value;
	}

	public void setPhrID(String value)
	{
		_phrID = value;
	}

	public void setTooltip(String value)
	{
		_tooltip = value;
	}

	public void setTypes(String value)
	{
		_types = value;
	}

	@Override
	public String toString()
	{
		// Formatted as "phrID: name (address, phone)". Null fields print as "null".
		return _phrID + ": " + _name + " (" + _address + ", " + _phone + ")";
	}
}
