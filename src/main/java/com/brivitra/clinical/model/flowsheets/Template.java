package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.android.util.StringUtilsKt;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Layout and row definitions of a flowsheet template.
 */
@TransportService(transportName = "FSTemplate")
public class Template implements Serializable
{

	/**
	 * Keyed by flowsheet row id.
	 */
	private HashMap<String, RowDef> _baseRowDefs;
	private int _dataColWidth;
	private String _fltID;
	private int _groupColWidth;
	private ArrayList<Group> _groups;
	private HtWtOverride _htWtOverride;
	private int _interval;
	private String _name;
	private int _nameColWidth;
	/**
	 * Hash of derived rows that override the base rows defs.
	 */
	private HashMap<String, RowDef> _overrideRowDefs;
	private ArrayList<String> _rowIDs;
	private int _singleColumn;

	public HashMap<String, RowDef> getBaseRowDefs()
	{
		return _baseRowDefs;
	}

	public int getDataColWidth()
	{
		return _dataColWidth;
	}

	public String getFltID()
	{
		return _fltID;
	}

	public int getGroupColWidth()
	{
		return _groupColWidth;
	}

	public ArrayList<Group> getGroups()
	{
		return _groups;
	}

	public HtWtOverride getHtWtOverride()
	{
		return _htWtOverride;
	}

	public int getInterval()
	{
		return _interval;
	}

	public String getName()
	{
		return _name;
	}

	public int getNameColWidth()
	{
		return _nameColWidth;
	}

	/**
	 * Hash of derived rows that override the base rows defs.
	 */
	public HashMap<String, RowDef> getOverrideRowDefs()
	{
		return _overrideRowDefs;
	}

	/**
	 * Attempts to get the row def with the flowsheet ID and the CSN. If we don't
	 * have an override row def with the row id and CSN as a key then we look up
	 * the flowsheet row ID in the base row defs.
	 *
	 * @param flwId The flowsheet row id
	 * @param csn Appended to the override key when not empty.
	 */
	@Deprecated
	public RowDef getRowDef(String flwId, String csn)
	{
		RowDef overrideRowDef;
		if (_overrideRowDefs != null)
		{
			// The override key is "flwId^csn" when csn is non-empty, otherwise flwId alone.
			// Example: "123" with csn "9" gives "123^9".
			String csnRowKey = (!StringUtilsKt.isEmptyString(csn)) ? flwId + "^" + csn : flwId;
			overrideRowDef = _overrideRowDefs.get(csnRowKey);
		}
		else
		{
			overrideRowDef = null;
		}
		// Falls back to the base defs only when no override matches. If no override matches and
		// the base map is null, this throws NullPointerException.
		return (overrideRowDef == null) ? _baseRowDefs.get(flwId) : overrideRowDef;
	}

	/**
	 * Transported under the name FloIDs, not the property name.
	 */
	@TransportProperty(transportName = "FloIDs")
	public ArrayList<String> getRowIDs()
	{
		return _rowIDs;
	}

	public int getSingleColumn()
	{
		return _singleColumn;
	}

	public void setBaseRowDefs(HashMap<String, RowDef> RowDefs)
	{
		this._baseRowDefs = RowDefs;
	}

	public void setDataColWidth(int DataColWidth)
	{
		this._dataColWidth = DataColWidth;
	}

	public void setFltID(String FltID)
	{
		this._fltID = FltID;
	}

	public void setGroupColWidth(int GroupColWidth)
	{
		this._groupColWidth = GroupColWidth;
	}

	public void setGroups(ArrayList<Group> Groups)
	{
		this._groups = Groups;
	}

	public void setHtWtOverride(HtWtOverride HtWtOverride)
	{
		this._htWtOverride = HtWtOverride;
	}

	public void setInterval(int Interval)
	{
		this._interval = Interval;
	}

	public void setName(String Name)
	{
		this._name = Name;
	}

	public void setNameColWidth(int NameColWidth)
	{
		this._nameColWidth = NameColWidth;
	}

	/**
	 * The map's keys must follow the format built in getRowDef, or lookups miss.
	 */
	public void setOverrideRowDefs(HashMap<String, RowDef> CsnRowDefs)
	{
		this._overrideRowDefs = CsnRowDefs;
	}

	public void setRowIDs(ArrayList<String> flwIDs)
	{
		this._rowIDs = flwIDs;
	}

	public void setSingleColumn(int SingleColumn)
	{
		this._singleColumn = SingleColumn;
	}
}
