/*
 * Lists department unit types, each fixed to an integer from 0 for Normal to 4 for Deactivated.
 */
package com.brivitra.core;

import com.brivitra.util.ValueHolder;

/**
 * Enumeration of different department types.
 */
public enum DepartmentUnitType implements ValueHolder<Integer>
{
	Normal(0),
	EmergencyDepartment(1),
	HospitalOutpatient(2),
	LaborAndDelivery(3),
	Deactivated(4);

	private final int _value;
	
	private DepartmentUnitType(int value)
	{
		this._value = value;
	}
	
	/**
	 * Returns the stored int boxed as an Integer.
	 */
	@Override
	public Integer getValue() { return _value; }
}
