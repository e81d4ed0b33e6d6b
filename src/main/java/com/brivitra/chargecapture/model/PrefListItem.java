/*
 * A preference list entry that wraps a procedure with a display name, default modifiers and
 * quantity, and a selection flag. It serves as a ProcedureAdapter.ProcedureItem. Identity is the
 * item ID alone. getCode reads the procedure's CPT code, while getID and getName return the item
 * ID and display name.
 */
package com.brivitra.chargecapture.model;

import com.brivitra.chargecapture.procedures.ProcedureAdapter;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ChargeCapture.PrefListItem")
public class PrefListItem implements ProcedureAdapter.ProcedureItem, Serializable
{
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (o == null || getClass() != o.getClass())
			return false;

		PrefListItem that	= (PrefListItem)o;
		// Equality and hashCode both use _itemID, so it must be set before an item is compared or
		// hashed. Two items differing only in name, defaults or selection are equal.
		return _itemID.equals(that.getItemID());
	}

	@Override
	public String getCode()
	{
		// Needs a procedure to be set.
		return _procedure.getCPTCode();
	}

	public Modifier[] getDefaultMods()
	{
		return _defaultMods;
	}

	public int getDefaultQuantity()
	{
		return _defaultQuantity;
	}

	public String getDisplayName()
	{
		return _displayName;
	}

	@Override
	public String getID()
	{
		return _itemID;
	}

	public String getItemID()
	{
		return _itemID;
	}

	@Override
	public String getName()
	{
		return _displayName;
	}

	public Procedure getProcedure()
	{
		return _procedure;
	}

	@Override
	public int hashCode()
	{
		return _itemID.hashCode();
	}

	@RecordProperty(local=true)
	public boolean isSelected()
	{
		return _selected;
	}

	public void setDefaultMods(Modifier[] defaultMods)
	{
		this._defaultMods	= defaultMods;
	}

	public void setDefaultQuantity(int defaultQuantity)
	{
		this._defaultQuantity	= defaultQuantity;
	}

	public void setDisplayName(String displayName)
	{
		_displayName	= displayName;
	}

	public void setItemID(String itemID)
	{
		_itemID	= itemID;
	}

	public void setProcedure(Procedure procedure)
	{
		_procedure	= procedure;
	}

	@RecordProperty(local=true)
	public void setSelected(boolean selected)
	{
		_selected	= selected;
	}

	private String _itemID;
	private String _displayName;
	/**
	 * Changed only through setSelected and not part of equality.
	 */
	private boolean _selected;
	private Procedure _procedure;
	private Modifier[] _defaultMods;
	private int _defaultQuantity;
}
