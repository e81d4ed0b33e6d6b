/*
 * Lists the kinds of value a flowsheet row can hold, each paired with a fixed integer code that
 * getValue returns. fromValue turns a stored integer back into a constant, and entityFormat
 * converts a constant to the same-named constant of the resource-layer ValueType enum. The two
 * directions are independent: every code in 0..20 is found by fromValue, but entityFormat covers
 * only some constants.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

public enum ValueType implements ValueHolder<Integer>, Serializable
{
	ViewOnly(0),
	Numeric(1),
	String(2),
	Category(3),
	BloodPressure(4),
	PatientWeight(5),
	PatientHeight(6),
	Temperature(7),
	CustomList(8),
	Date(9),
	Time(10),
	Weight(11),
	Height(12),
	Dose(13),
	Rate(14),
	Concentration(15),
	LDALink(16),
	MARAction(17),
	DosingParameter(18),
	Networked(19),
	Image(20);

	/**
	 * Integer code for this constant, 0 to 20 in declaration order. Lookup uses this field, not
	 * ordinal(), so reordering the constants keeps codes stable as long as these numbers stay.
	 */
	private final int _value;

	ValueType(int value)
	{
		_value = value;
	}

	/**
	 * Scans every constant and returns the first whose code matches, so fromValue(4) gives
	 * BloodPressure. Any code outside 0..20, such as -1 or 21, yields null, so callers must check
	 * for null.
	 */
	public static ValueType fromValue(int value)
	{
		for(ValueType val : ValueType.values()) {
			if (val.getValue() == value) {
				return val;
			}
		}
		return null;
	}

	/**
	 * Maps by name to the resource ValueType. MARAction, DosingParameter and Networked have no
	 * case and fall through to the null return, so a constant must get its own case here to be
	 * converted.
	 */
	public com.brivitra.haiku.resources.flowsheets.ValueType entityFormat()
	{
		switch(this)
		{
			case ViewOnly:
				return com.brivitra.haiku.resources.flowsheets.ValueType.ViewOnly;
			case Numeric:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Numeric;
			case String:
				return com.brivitra.haiku.resources.flowsheets.ValueType.String;
			case Category:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Category;
			case BloodPressure:
				return com.brivitra.haiku.resources.flowsheets.ValueType.BloodPressure;
			case PatientHeight:
				return com.brivitra.haiku.resources.flowsheets.ValueType.PatientHeight;
			case PatientWeight:
				return com.brivitra.haiku.resources.flowsheets.ValueType.PatientWeight;
			case Temperature:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Temperature;
			case CustomList:
				return com.brivitra.haiku.resources.flowsheets.ValueType.CustomList;
			case Date:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Date;
			case Time:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Time;
			case Weight:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Weight;
			case Height:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Height;
			case Dose:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Dose;
			case Rate:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Rate;
			case Concentration:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Concentration;
			case LDALink:
				return com.brivitra.haiku.resources.flowsheets.ValueType.LDALink;
			case Image:
				return com.brivitra.haiku.resources.flowsheets.ValueType.Image;
		}
		return null;
	}

	@Override
	public Integer getValue()
	{
		return _value;
	}
}
