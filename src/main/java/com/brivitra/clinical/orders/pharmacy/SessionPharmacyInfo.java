/*
 * Holds the pharmacy association for an order session: a status, a message, the primary pharmacy
 * and a tooltip. It is serializable and is marked as a record class under a fixed name, so its
 * fields can be carried through serialization.
 */
package com.brivitra.clinical.orders.pharmacy;

import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

@RecordClass(
	name = "Epic.Mobile.OrderEntry.SessionPharmacyInfo"
)
public class SessionPharmacyInfo implements Serializable
{
	/**
	 * How many pharmacies are associated; null until it is set.
	 */
	private SessionPharmacyInfo.AssociationStatus _associationStatus;
	private String _message;
	private Pharmacy _primaryPharmacy;
	private String _tooltip;

	public SessionPharmacyInfo.AssociationStatus getAssociationStatus()
	{
		return this._associationStatus;
	}

	public String getMessage()
	{
		return this._message;
	}

	public Pharmacy getPrimaryPharmacy()
	{
		return this._primaryPharmacy;
	}

	public String getTooltip()
	{
		return this._tooltip;
	}

	public void setAssociationStatus(SessionPharmacyInfo.AssociationStatus associationStatus)
	{
		this._associationStatus = associationStatus;
	}

	public void setMessage(String message)
	{
		this._message = message;
	}

	public void setPrimaryPharmacy(Pharmacy primaryPharmacy)
	{
		this._primaryPharmacy = primaryPharmacy;
	}

	public void setTooltip(String tooltip)
	{
		this._tooltip = tooltip;
	}

	/**
	 * Each status carries a fixed integer value: none is 0, primary-only is 1 and multiple is 2.
	 */
	public static enum AssociationStatus implements ValueHolder<Integer>
	{
		NoPharmacy(0),
		PrimaryOnly(1),
		Multiple(2);

		private final int _value;

		private AssociationStatus(int value)
		{
			this._value = value;
		}

		@Override
		public Integer getValue()
		{
			// Boxes the stored int so the enum meets the ValueHolder<Integer> contract.
			return this._value;
		}
	}
}
