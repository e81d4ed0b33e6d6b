/*
 * A medication frequency record with an ID, a value, a display name, duration days and a
 * when-frequency flag. Equality and hashing use only the frequency ID, and the record ID accessors
 * read and write that same field.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.Record;

import java.io.Serializable;

/**
 * Model object for a medication frequency.
 */
@RecordClass(name="Epic.Mobile.OrderEntry.Frequency")
public final class Frequency extends Record implements Serializable {
	
	public Frequency() {
		// Passes the fixed record type code to Record; the full constructor chains here before
		// setting its fields.
		super("EFQ");
	}

	public Frequency(String frequencyID, String value, String displayName, String durationDays, boolean isWhenFrequency) {
		this();

		_value = value;
		_frequencyID = frequencyID;
		_displayName = displayName;
		_durationDays = durationDays;
		_isWhenFrequency = isWhenFrequency;
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		Frequency frequency = (Frequency) o;

		// Only the frequency ID is compared, so value, display name, duration and the when flag
		// are ignored, and this object's ID must be non-null.
		if (!_frequencyID.equals(frequency._frequencyID)) return false;

		return true;
	}

	@Override
	public String getDisplayName() {
		return _displayName;
	}
	
	public String getDurationDays() {
		return _durationDays;
	}
	
	
	public String getFrequencyID() {
		return _frequencyID;
	}

	public boolean getIsWhenFrequency() {
		return _isWhenFrequency;
	}
	
	
	/**
	 * getRecordID and setRecordID share the frequency ID field with getFrequencyID and
	 * setFrequencyID, so both pairs of accessors refer to the same value.
	 */
	@Override
	@RecordProperty(local = true)
	public String getRecordID() {
		return _frequencyID;
	}
	
	public String getValue() {
		return _value;
	}
	

	/**
	 * Hashes only the ID to stay consistent with equals, so two frequencies with the same ID but
	 * different display names count as one entry in a HashSet.
	 */
	@Override
	public int hashCode() {
		return _frequencyID.hashCode();
	}
	
	@Override
	public void setDisplayName(String displayName) {
		_displayName = displayName;
		
	}
	
	public void setDurationDays(String durationDays) {
		_durationDays = durationDays;
	}

	public void setFrequencyID(String ID) {
		_frequencyID = ID;
	}

	
	public void setIsWhenFrequency(boolean isWhen) {
		_isWhenFrequency = isWhen;
	}
	
	@Override
	@RecordProperty(local = true)
	public void setRecordID(String recordID) {
		_frequencyID = recordID;
	}
	
	

	public void setValue(String value) {
		_value = value;
	}
	
	/**
	 * Returns the display name, which is null when it was never set.
	 */
	@Override
	public String toString() {
		return _displayName;
	}


	private String _frequencyID;
	private String _value;
	private String _displayName;
	private String _durationDays;
	private boolean _isWhenFrequency;
	
}
