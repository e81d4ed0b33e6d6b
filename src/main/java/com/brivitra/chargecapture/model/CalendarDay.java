/*
 * Holds one day's charges in two arrays, pending and filed, along with the day's admission status,
 * and moves charges between them. New charges go to the front of the pending array and deleted
 * ones are taken out of it. Filing clears the pended flag on each pending charge and moves it
 * ahead of the charges already filed. Validation messages are matched to pending charges by charge
 * ID. Days compare and hash by date alone.
 */
package com.brivitra.chargecapture.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

@RecordClass(name = "Epic.Mobile.ChargeCapture.CalendarDay")
public class CalendarDay implements Serializable
{
	/**
	 * Replaces the pending array with a new one, so a caller holding the old array from
	 * getPendingCharges keeps the old contents. For example, pending [A, B] plus C gives [C, A,
	 * B].
	 */
	public void addCreatedCharge(Charge charge)
	{
		// add the new charge to the front of the list
		ArrayList<Charge> pendingCharges = new ArrayList<Charge>(Arrays.asList(_pendingCharges));
		pendingCharges.add(0, charge);
		_pendingCharges = pendingCharges.toArray(new Charge[pendingCharges.size()]);
	}

	/**
	 * Null or empty input changes nothing, so earlier messages stay. Non-empty input on a day with
	 * no pending charges throws. Filed charges are never touched.
	 */
	public void applyValidationMessages(ValidationMessage[] messages)
	{
		if (messages == null || messages.length == 0)
			return;

		if (_pendingCharges == null || _pendingCharges.length == 0)
			throw new IllegalStateException("You can't apply validation messages to a day without pending charges.");

		HashMap<String, Charge> dayChargeMap	= new HashMap<String, Charge>();

		for (Charge dayCharge : _pendingCharges)
		{
			// Clearing all messages first means a charge with no message in this batch ends with
			// null messages, not the ones from an earlier run.
			dayCharge.setValidationMessages(null);
			// Charges sharing an ID collapse to the last one put in the map, so only that one
			// receives messages.
			dayChargeMap.put(dayCharge.getChargeID(), dayCharge);
		}

		// matching up validation messages to charges
		for (ValidationMessage validationMessage : messages)
		{
			// Each message is expected to name a pending charge's ID. addValidationMessage keeps
			// each charge's messages in severity order.
			Charge validationMessageCharge	= dayChargeMap.get(validationMessage.getChargeID());
			validationMessageCharge.addValidationMessage(validationMessage);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		CalendarDay that = (CalendarDay)o;
		// Charges and admission status are ignored, matching hashCode.
		return _date.equals(that.getDate());
	}

	/**
	 * For example, pending [C, D] and filed [A] give filed [C, D, A] and an empty pending array.
	 * Throws when nothing is pending; _filedCharges must be non-null.
	 */
	public void filePendedCharges()
	{
		if (_pendingCharges == null || _pendingCharges.length == 0)
			throw new IllegalStateException("No pending charges to file.");

		for (Charge charge : _pendingCharges)
			charge.setPended(false);

		ArrayList<Charge> newFiledCharges = new ArrayList<Charge>(Arrays.asList(_pendingCharges));
		newFiledCharges.addAll(Arrays.asList(_filedCharges));

		_filedCharges = newFiledCharges.toArray(new Charge[newFiledCharges.size()]);
		// Leaving an empty array rather than null lets later addCreatedCharge and hasCharge calls
		// keep working.
		_pendingCharges = new Charge[0];
	}

	public AdmissionStatus getAdmissionStatus()
	{
		return _admissionStatus;
	}

	public Date getDate()
	{
		return _date;
	}

	public Charge[] getFiledCharges()
	{
		return _filedCharges;
	}

	public Charge[] getPendingCharges()
	{
		return _pendingCharges;
	}

	@Override
	public int hashCode()
	{
		return _date.hashCode();
	}

	/**
	 * Uses Charge.equals, which compares charge IDs, so a copy is found. A charge without an ID
	 * matches only itself.
	 */
	public boolean hasCharge(Charge charge)
	{
		ArrayList<Charge> pendingCharges	= new ArrayList<Charge>(Arrays.asList(_pendingCharges));
		ArrayList<Charge> filedCharges	= new ArrayList<Charge>(Arrays.asList(_filedCharges));

		return (pendingCharges.contains(charge) || filedCharges.contains(charge));
	}

	/**
	 * Matches through PrefListItem.equals, which compares item IDs; filed charges are not
	 * searched.
	 */
	public boolean isPrefListItemInPendingCharges(PrefListItem prefListItem)
	{
		for (Charge charge : _pendingCharges)
			if (prefListItem.equals(charge.getPrefListItem()))
				return true;

		return false;
	}

	/**
	 * Removes the first pending charge with an equal charge ID; nothing changes if none matches.
	 */
	public void removeDeletedCharge(Charge charge)
	{
		// remove the charge from the list of pending charges
		ArrayList<Charge> pendingCharges = new ArrayList<Charge>(Arrays.asList(_pendingCharges));
		pendingCharges.remove(charge);
		_pendingCharges = pendingCharges.toArray(new Charge[pendingCharges.size()]);
	}

	public void setAdmissionStatus(AdmissionStatus admissionStatus)
	{
		_admissionStatus	= admissionStatus;
	}

	public void setDate(Date date)
	{
		_date = date;
	}

	public void setFiledCharges(Charge[] filedCharges)
	{
		_filedCharges = filedCharges;
	}

	public void setPendingCharges(Charge[] pendingCharges)
	{
		_pendingCharges = pendingCharges;
	}

	private AdmissionStatus _admissionStatus;
	private Date _date;
	private Charge[] _filedCharges;
	private Charge[] _pendingCharges;
}
