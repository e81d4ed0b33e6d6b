package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * A discrete duration value
 */
public class Duration implements Serializable {

	private int _days;
	
	public Duration(int days) {
		_days = days;
	}
	
	/**
	 * Throws NumberFormatException for null or non-numeric text.
	 */
	public Duration(String days) {
		_days = Integer.parseInt(days);
	}
	
	/**
	 * Equality compares only the day count.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Duration)) return false;
		
		return ((Duration)o)._days == this._days;
	}
	
	/**
	 * Decimal text, for example 7 gives "7".
	 */
	public String getDays() {
		return ((Integer)_days).toString();
	}
	
	/**
	 * Gets the numeric value of the days.
	 * @return number of days
	 */
	@RecordProperty(local = true)
	public int getDaysNumeric() {
		return _days;
	}
	
}
