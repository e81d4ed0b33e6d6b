/*
 * Pairs a request that sends a Charge with an item key and an initial-edit flag with a response
 * that hands a Charge back. Neither record checks or changes what it holds. The response's charge
 * is a separate field set on its own, so it may differ from the one sent.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.UpdateChargeData command.
 */
public final class UpdateChargeData {
	/**
	 * Request record for the UpdateChargeData command; its record name is the command name plus
	 * ".Request", paired with Response.
	 */
	@RecordClass(name = "Epic.Mobile.ChargeCapture.UpdateChargeData.Request")
	public static final class Request implements Serializable
	{
		private Charge _charge;
		private boolean _initialEdit;
		/**
		 * Starts at 0 and stays there unless setItemKey is called, so an unset key cannot be told
		 * apart from a key of 0.
		 */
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

	@RecordClass(name = "Epic.Mobile.ChargeCapture.UpdateChargeData.Response")
	public static final class Response implements Serializable
	{
		private Charge _charge;

		public Charge getCharge()
		{
			return _charge;
		}

		public void setCharge(Charge value)
		{
			_charge = value;
		}

	}
}
