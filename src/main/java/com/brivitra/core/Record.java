package com.brivitra.core;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * A generic record identified by an INI (namespace), an ID within that
 * namespace, a display name and a subtitle.
 */
@RecordClass(name="Epic.Mobile.Core.Record")
public class Record implements Serializable, SearchableItem
{
	protected String _ini;

	public Record()
	{
		_ini = null;
	}

	public Record( String tcmINI )
	{
		_ini = tcmINI;
	}

	/**
	 * Sets the INI through the one-argument constructor, then sets ID and display name. The
	 * subtitle stays null.
	 */
	public Record(String ini, String recordID, String recordDisplayName)
	{
		this(ini);
		_recordID = recordID;
		_displayName = recordDisplayName;
	}

	/**
	 * A copy constructor.
	 */
	public Record( Record rec )
	{
		// A null source gives a record with every field null. The subtitle is never copied, even
		// from a non-null source.
		if (rec != null) {
			this._ini = rec.getINI();
			this._recordID = rec.getRecordID();
			this._displayName = rec.getDisplayName();
		} else {
			this._ini = null;
		}
	}
	
	/**
	 * Convenience method to convert the SearchableItem interface to a real
	 * Record providing copy and creation
	 * @param p_item A SearchableItem to copy into a new record.
	 * @return Record equivalent to a copy of p_item
	 */
	public static Record fromSearchableItem(SearchableItem p_item)
	{
		// The item's subtitle is not carried over into the new record.
		return new Record(p_item.getSearchableItemINI(),
						   p_item.getSearchableItemID(),
						   p_item.getSearchableItemTitle());
	}

	private String      _recordID;
	public  String getRecordID()                               { return _recordID; }
	public  void   setRecordID(String recordID)                { _recordID = recordID; }
	
	private String      _displayName;
	public  String getDisplayName()                            { return _displayName; }
	public  void   setDisplayName(String displayName)          { _displayName = displayName; }
	
	private String _subtitle;
	public String getSubtitle() { return _subtitle; }
	public void setSubtitle(String subtitle) { _subtitle = subtitle; }

	/**
	 * Getter for the INI.
	 *
	 * @return The INI represented by the record.
	 */
	@RecordProperty(local=true)
	public final String getINI()
	{
		return _ini;
	}

	/**
	 * Setter for the INI.
	 */
	@RecordProperty(local=true)
	public final void setINI(String ini)
	{
		_ini = ini;
	}
	
	/**
	 * Get ID from SearchableItem
	 * @return The identifier of the record
	 */
	@Override
	public String getSearchableItemID() {
		return getRecordID();
	}
		
	/**
	 * Get INI from SearchableItem
	 * @return The namespace of the record
	 */
	@Override
	public String getSearchableItemINI() {
		return getINI();
	}
		
	/**
	 * Maps Subtitle to SearchableItem subtitle
	 * @return The subtitle of searchable record
	 */
	@Override
	public String getSearchableItemSubtitle() {
		return getSubtitle();
	}

	/**
	 * Item should identify itself by a user-visible title
	 * @see SearchableItem
	 */
	@Override
	public String getSearchableItemTitle() {
		return getDisplayName();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof Record))
		{
			return false;
		}

		Record record = (Record) o;

		// ID and INI must match exactly, with null matching only null. Display names compare
		// ignoring case via toUpperCase. The subtitle takes no part in equality.
		if (_recordID != null ? !_recordID.equals(record.getRecordID()) : record.getRecordID() != null)
		{
			return false;
		}
		if (_ini != null ? !_ini.equals(record.getINI()) : record.getINI() != null)
		{
			return false;
		}
		if (_displayName != null ? record.getDisplayName() == null || !_displayName.toUpperCase().equals(record.getDisplayName().toUpperCase()) : record.getDisplayName() != null)
		{
			return false;
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		// Combines INI, ID and display name with multiplier 31, counting a null field as 0.
		int result = (_ini != null ? _ini.hashCode() : 0);
		result = 31 * result + (_recordID != null ? _recordID.hashCode() : 0);
		result = 31 * result + (_displayName != null ? _displayName.toUpperCase().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// INI "XYZ", ID "5" and name "Ann" give "XYZ(5, Ann)". Without an INI the same record
		// prints "R(5, Ann)".
		if (_ini != null) {
			return _ini + "(" + _recordID + ", " + _displayName + ")";
		} else {
			return "R(" + _recordID + ", " + _displayName + ")";
		}
	}
}
