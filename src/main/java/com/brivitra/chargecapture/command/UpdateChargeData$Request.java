package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request record for the UpdateChargeData command; its record name is the command name plus
 * ".Request", paired with UpdateChargeData$Response.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.UpdateChargeData.Request")
public final class UpdateChargeData$Request implements Serializable
{
	private Charge _charge;
	/**
	 * Defaults to false, and _itemKey to 0, when the setters are never called.
	 */
	private boolean _initialEdit;
	private int _itemKey;

	public Charge getCharge()
	{
		return _charge;
	}

	public boolean getInitialEdit()
	{
		return _initialEdit;
	}

	public int getItemKey()
	{
		return _itemKey;
	}

	public void setCharge(Charge value)
	{
		_charge = value;
	}

	public void setInitialEdit(boolean value)
	{
		_initialEdit = value;
	}

	public void setItemKey(int value)
	{
		_itemKey = value;
	}

}
