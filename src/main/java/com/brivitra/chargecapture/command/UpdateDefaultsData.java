/*
 * Sends a set of defaults, typed as a Charge, together with an item key and the patient's ID and
 * DAT, and gets a Charge of defaults back in the response. Both records are plain setter and
 * getter holders with no checks, so every field left unset stays null or 0.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.UpdateDefaultsData command.
 */
public final class UpdateDefaultsData {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.UpdateDefaultsData.Request")
	public static final class Request implements Serializable
	{
		/**
		 * Holds the defaults in the same Charge type used for charges themselves.
		 */
		private Charge _defaults;
		private int _itemKey;
		private String _patientDAT;
		private String _patientID;

		public Charge getDefaults()
		{
			return _defaults;
		}

		public int getItemKey()
		{
			return _itemKey;
		}

		public String getPatientDAT()
		{
			return _patientDAT;
		}

		public String getPatientID()
		{
			return _patientID;
		}

		public void setDefaults(Charge value)
		{
			_defaults = value;
		}

		public void setItemKey(int value)
		{
			_itemKey = value;
		}

		public void setPatientDAT(String value)
		{
			_patientDAT = value;
		}

		public void setPatientID(String value)
		{
			_patientID = value;
		}

	}

	@RecordClass(name = "Epic.Mobile.ChargeCapture.UpdateDefaultsData.Response")
	public static final class Response implements Serializable
	{
		private Charge _defaults;

		public Charge getDefaults()
		{
			return _defaults;
		}

		public void setDefaults(Charge value)
		{
			_defaults = value;
		}

	}
}
