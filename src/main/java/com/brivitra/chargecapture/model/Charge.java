/*
 * A charge line as the cart shows and files it. Its state is plain fields, set by setters or taken
 * from an edited copy by updateCharge. Identity is the charge ID; setChargeID makes a random UUID
 * for the cart ID when given a null or empty ID. The pended flag and validation messages together
 * give the cart status, which picks the stop icon and its description. The display methods build
 * text from the procedure, modifiers, quantity, diagnoses, service provider and messages, leaving
 * out each part that is null, empty, or a quantity of one or less.
 */
package com.brivitra.chargecapture.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.brivitra.chargecapture.ChargeColors;
import com.brivitra.chargecapture.ChargeDrawables;
import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.cart.CartItemInfo;
import com.brivitra.haiku.android.cart.FileableCartItem;
import com.brivitra.haiku.android.cart.FileableStatus;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.util.IsoDateFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

@RecordClass(name = "Epic.Mobile.ChargeCapture.Charge")
public class Charge implements FileableCartItem, Serializable
{
	/**
	 * Joins charSeqs and colours all of the result with one foreground span. With only empty input
	 * it returns empty text with no span. For example, color(c, "ab", "cd") gives "abcd" coloured
	 * from 0 to 4.
	 */
	private static CharSequence color(int foregroundColor, CharSequence... charSeqs)
	{
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(foregroundColor);

		// attach the span up front, then stretch it over the appended text
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.setSpan(colorSpan, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		for (CharSequence charSeq : charSeqs)
			sb.append(charSeq);

		int sblen = sb.length();
		if (sblen > 0)
		{
			// Setting the same span object again moves it to cover the whole text, whatever it
			// covered while text was appended.
			sb.setSpan(colorSpan, 0, sblen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else
		{
			// prevent empty spans from being set.
			sb.removeSpan(colorSpan);
		}

		return sb;
	}

	/**
	 * Makes a copy of a Charge by serializing it and converting it into a
	 * buffer, which gets converted back into a Charge.
	 */
	public static Charge copy(Charge charge)
	{
		// Null in gives null out. Serialization gives the copy its own field objects, so changing
		// the copy's arrays or records leaves the original alone. Stream errors are rethrown
		// unchecked.
		if (charge == null)
			return null;

		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(charge);
			ObjectInput in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			Charge chargeCopy = (Charge)in.readObject();
			return chargeCopy;
		}
		catch (IOException | ClassNotFoundException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Adds one message and re-sorts the whole set with SeverityComparator, so the array always
	 * stays in that order. A null array counts as empty.
	 */
	public void addValidationMessage(ValidationMessage vm)
	{
		ArrayList<ValidationMessage> vms = new ArrayList<ValidationMessage>();
		if (_validationMessages != null)
			vms.addAll(Arrays.asList(_validationMessages));
		vms.add(vm);

		Collections.sort(vms, new ValidationMessage.SeverityComparator());

		_validationMessages = vms.toArray(new ValidationMessage[vms.size()]);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Charge other	= (Charge)o;
		// A charge without an ID equals only itself; hashCode returns 0 for it, which keeps the
		// two consistent.
		return _chargeID != null && _chargeID.equals(other.getChargeID());
	}

	@Override
	public String fileableCartID()
	{
		// Falls back to the UUID made by setChargeID. Returns null if setChargeID was never called
		// and no ID is set.
		if (_chargeID == null || _chargeID.length() == 0)
			return _uniqueID;

		return _chargeID;
	}

	@Override
	@SuppressWarnings("deprecation")
	public CartItemInfo[] fileableCartItemAdditionalInfo(Context context)
	{
		CartItemInfo info = new CartItemInfo();

		Resources resources	= context.getResources();

		// Builds one row from the first diagnosis: its name, its code in the diagnosis colour, and
		// a count of the rest. For example, three diagnoses fill the more-count string with 2.
		if (_diagnoses != null && _diagnoses.length > 0)
		{
			SpannableStringBuilder diagnosisString	= new SpannableStringBuilder(_diagnoses[0].getName());
			diagnosisString.append(" ");
			diagnosisString.append(color(resources.getColor(ChargeColors.diagnosis_code), _diagnoses[0].getCode()));

			if (_diagnoses.length > 1)
			{
				// The leading space sits inside the coloured span, between the code and the count.
				diagnosisString.append(color(resources.getColor(ChargeColors.diagnosis_code), " ",
						resources.getString(ChargeStrings.more_diagnoses_count, _diagnoses.length-1)));
			}

			info.setText(diagnosisString);
			info.setIconRes(ChargeDrawables.diagnosis_present);
		}
		else
		{
			// With no diagnoses the row shows the no-diagnoses text and the missing icon.
			info.setText(new SpannableString(resources.getString(ChargeStrings.no_diagnoses)));
			info.setIconRes(ChargeDrawables.diagnosis_missing);
		}

		return new CartItemInfo[] { info };
	}

	@Override
	public Spanned fileableCartItemDetailsText(Context context)
	{
		Resources resources	= context.getResources();

		// Up to three lines joined by newlines: the CPT code, then modifiers and quantity, then
		// the service provider's display name. A line with nothing to show is dropped.
		ArrayList<String> filedItemDescriptionLines	= new ArrayList<String>();
		if (_procedure != null)
			filedItemDescriptionLines.add(_procedure.getCPTCode());

		SpannableStringBuilder modsAndQuantityLine	= new SpannableStringBuilder();
		if (_modifiers != null && _modifiers.length > 0)
		{
			modsAndQuantityLine.append(String.format("%s: ", resources.getString(ChargeStrings.modifiers_label)));
			modsAndQuantityLine.append(StringUtilsKt.joinArray(", ", _modifiers));
		}
		// Quantity shows only above one. When modifiers are also present, a single space separates
		// the two parts.
		if (_quantity > 1)
		{
			if (modsAndQuantityLine.length() > 0)
				modsAndQuantityLine.append(" ");

			modsAndQuantityLine.append(String.format("%s: %s", resources.getString(ChargeStrings.quantity_label), String.valueOf(_quantity)));
		}
		if (modsAndQuantityLine.length() > 0)
			filedItemDescriptionLines.add(modsAndQuantityLine.toString());

		if (_serviceProvider != null)
			filedItemDescriptionLines.add(_serviceProvider.getDisplayName());

		return new SpannableStringBuilder(StringUtilsKt.joinIterable("\n", filedItemDescriptionLines));
	}

	@Override
	public int fileableCartItemImageContentDescriptionRes()
	{
		// Returns 0 for ready-to-file and filed charges, so they get no stop description.
		FileableStatus status = fileableCartItemStatus();
		if (status == FileableStatus.validationSoftStop)
			return ChargeStrings.soft_stop_description;
		else if (status == FileableStatus.validationHardStop)
			return ChargeStrings.hard_stop_description;
		else
			return 0;
	}

	@Override
	public int fileableCartItemImageResource()
	{
		// As with the description, ready-to-file and filed charges return 0.
		FileableStatus status = fileableCartItemStatus();
		if (status == FileableStatus.validationSoftStop)
			return ChargeDrawables.validation_soft_stop;
		else if (status == FileableStatus.validationHardStop)
			return ChargeDrawables.validation_hard_stop;
		else
			return 0;
	}

	@Override
	public FileableStatus fileableCartItemStatus()
	{
		// An unpended charge is filed whatever its messages. A pended charge is ready to file with
		// no messages, a hard stop if any message has severity 1, and a soft stop otherwise. For
		// example, severities 2 and 1 give a hard stop.
		if (_pended)
		{
			if (_validationMessages == null || _validationMessages.length == 0)
			{
				return FileableStatus.readyToFile;
			}
			else
			{
				boolean containsHardStop	= false;
				for (ValidationMessage vm : _validationMessages)
					if (vm.getSeverity() == 1)
						containsHardStop	= true;

				if (containsHardStop)
					return FileableStatus.validationHardStop;
				else
					return FileableStatus.validationSoftStop;
			}
		}
		else
		{
			return FileableStatus.filed;
		}
	}

	@Override
	public String fileableCartItemText(Context context)
	{
		return getChargeDisplayName(context);
	}

	@Override
	public String fileableCartItemTooltipDetails(Context context)
	{
		// Tooltip sections for service provider, modifiers, quantity above one, diagnoses and
		// validation messages are each added only when present. Multi-entry sections start with a
		// label line.
		Resources resources	= context.getResources();

		ArrayList<String> lines	= new ArrayList<String>();

		if (_serviceProvider != null)
			lines.add(String.format("%s: %s", resources.getString(ChargeStrings.service_provider_label), _serviceProvider.getDisplayName()));

		if (_modifiers != null && _modifiers.length > 0)
		{
			ArrayList<String> modifierLines	= new ArrayList<String>();

			modifierLines.add(String.format("%s:", resources.getString(ChargeStrings.modifiers_label)));
			for (Modifier modifier : _modifiers)
				modifierLines.add(String.format("%s - %s", modifier.getCode(), modifier.getDisplayName()));

			lines.add(StringUtilsKt.joinIterable("\n", modifierLines));
		}

		if (_quantity > 1)
			lines.add(String.format("%s: %s", resources.getString(ChargeStrings.quantity_label), String.valueOf(_quantity)));

		if (_diagnoses != null && _diagnoses.length > 0)
		{
			ArrayList<String> diagnosisCodesLines	= new ArrayList<String>();

			diagnosisCodesLines.add(String.format("%s:", resources.getString(ChargeStrings.diagnoses_label)));
			for (EncounterDiagnosis diagnosis : _diagnoses)
				diagnosisCodesLines.add(String.format("%s - %s", diagnosis.getCode(), diagnosis.getName()));

			lines.add(StringUtilsKt.joinIterable("\n", diagnosisCodesLines));
		}

		if (_validationMessages != null && _validationMessages.length > 0)
		{
			ArrayList<String> validationMessageLines = new ArrayList<String>();

			validationMessageLines.add(String.format("%s:", resources.getString(ChargeStrings.validation_messages_label)));
			for (ValidationMessage validationMessage : _validationMessages)
				validationMessageLines.add(validationMessage.getMessage());

			lines.add(StringUtilsKt.joinIterable("\n", validationMessageLines));
		}

		return StringUtilsKt.joinIterable("\n", lines);
	}

	@Override
	public String fileableCartItemTooltipTitle(Context context)
	{
		// With a procedure set, the CPT code is put in front of the display name.
		if (_procedure == null)
			return getChargeDisplayName(context);

		return String.format("%s - %s", _procedure.getCPTCode(), getChargeDisplayName(context));
	}

	public Record getBillArea()
	{
		return _billArea;
	}

	public Record getBillingProvider()
	{
		return _billingProvider;
	}

	public String getChargeDisplayName(Context context)
	{
		// Tries the preference list item first, then the procedure, then the unnamed-charge
		// string.
		if (_prefListItem != null)
			return _prefListItem.getDisplayName();
		if (_procedure != null)
			return _procedure.getDisplayName();
		return context.getString(ChargeStrings.unnamed_charge);
	}

	public String getChargeID()
	{
		return _chargeID;
	}

	public String getComment()
	{
		return _comment;
	}

	public Record getDepartment()
	{
		return _department;
	}

	public EncounterDiagnosis[] getDiagnoses()
	{
		return _diagnoses;
	}

	@RecordProperty(local=true)
	public ArrayList<EncounterDiagnosis> getDiagnosesAsArrayList()
	{
		// Returns a fresh list on each call, empty when there are no diagnoses, so changing it
		// does not change the charge.
		return _diagnoses == null ? new ArrayList<EncounterDiagnosis>() : new ArrayList<EncounterDiagnosis>(Arrays.asList(_diagnoses));
	}

	public GenericCategory getEncSpec()
	{
		return _encSpec;
	}

	public Modifier[] getModifiers()
	{
		return _modifiers;
	}

	public boolean getOwnCharge()
	{
		return _ownCharge;
	}

	public Record getPOS()
	{
		return _POS;
	}

	public String getPatientDAT()
	{
		return _patientDAT;
	}

	public boolean getPended()
	{
		return _pended;
	}

	public PrefListItem getPrefListItem()
	{
		return _prefListItem;
	}

	public Procedure getProcedure()
	{
		return _procedure;
	}

	public int getQuantity()
	{
		return _quantity;
	}

	public Record getReferringProvider()
	{
		return _referringProvider;
	}

	public Date getServiceDate()
	{
		return _serviceDate;
	}

	@RecordProperty(local=true)
	public String getServiceDateStringValue()
	{
		// Formats the service date with a new IsoDateFormat on each call.
		return new IsoDateFormat().format(_serviceDate);
	}

	public Record getServiceProvider()
	{
		return _serviceProvider;
	}

	public String[] getUserOverrides()
	{
		return _userOverrides;
	}

	public ValidationMessage[] getValidationMessages()
	{
		return _validationMessages;
	}

	@Override
	public int hashCode()
	{
		return _chargeID == null ? 0 : _chargeID.hashCode();
	}

	public void setBillArea(Record _billArea)
	{
		this._billArea	= _billArea;
	}

	public void setBillingProvider(Record _billingProvider)
	{
		this._billingProvider	= _billingProvider;
	}

	public void setChargeID(String _chargeID)
	{
		// A real ID leaves any earlier UUID in place, but fileableCartID no longer uses it.
		this._chargeID	= _chargeID;

		if (_chargeID == null || _chargeID.length() == 0)
			_uniqueID	= UUID.randomUUID().toString();
	}

	public void setComment(String _comment)
	{
		this._comment	= _comment;
	}

	public void setDepartment(Record _department)
	{
		this._department	= _department;
	}

	public void setDiagnoses(EncounterDiagnosis[] _diagnoses)
	{
		this._diagnoses	= _diagnoses;

		// Only the first entry is marked primary; the primary flags of the other entries are left
		// as they are.
		if (_diagnoses != null && _diagnoses.length > 0)
			_diagnoses[0].setPrimary(true);
	}

	@RecordProperty(local=true)
	public void setDiagnoses(ArrayList<EncounterDiagnosis> diagnosesList)
	{
		// Unlike the array setter, this does not mark a primary diagnosis. A null list throws.
		this._diagnoses = diagnosesList.toArray(new EncounterDiagnosis[diagnosesList.size()]);
	}

	public void setEncSpec(GenericCategory _encSpec)
	{
		this._encSpec	= _encSpec;
	}

	public void setModifiers(Modifier[] _modifiers)
	{
		this._modifiers	= _modifiers;
	}

	public void setOwnCharge(boolean _ownCharge)
	{
		this._ownCharge	= _ownCharge;
	}

	public void setPOS(Record _POS)
	{
		this._POS	= _POS;
	}

	public void setPatientDAT(String _patientDAT)
	{
		this._patientDAT	= _patientDAT;
	}

	public void setPended(boolean _pended)
	{
		this._pended	= _pended;
	}

	public void setPrefListItem(PrefListItem _prefListItem)
	{
		this._prefListItem	= _prefListItem;
	}

	public void setProcedure(Procedure _procedure)
	{
		this._procedure	= _procedure;
	}

	public void setQuantity(int _quantity)
	{
		this._quantity	= _quantity;
	}

	@RecordProperty(local=true)
	public void setQuantity(Integer _quantity)
	{
		// Unboxes, so a null Integer throws NullPointerException.
		this._quantity	= _quantity;
	}

	public void setReferringProvider(Record _referringProvider)
	{
		this._referringProvider	= _referringProvider;
	}

	public void setServiceDate(Date _serviceDate)
	{
		this._serviceDate	= _serviceDate;
	}

	public void setServiceProvider(Record _serviceProvider)
	{
		this._serviceProvider	= _serviceProvider;
	}

	public void setUserOverrides(String[] _userOverrides)
	{
		this._userOverrides	= _userOverrides;
	}

	public void setValidationMessages(ValidationMessage[] _validationMessages)
	{
		this._validationMessages	= _validationMessages;
	}

	public void updateCharge(Charge charge, boolean updateValidation)
	{
		// Copies only the editable fields. ID, pended and own-charge flags, procedure, preference
		// list item, service provider, patient value and user overrides stay as they are. Arrays
		// and records are shared with charge afterwards, not duplicated, and diagnoses skip the
		// primary marking.
		_serviceDate	= charge.getServiceDate();
		_comment	= charge.getComment();
		_quantity	= charge.getQuantity();
		_modifiers	= charge.getModifiers();
		_diagnoses	= charge.getDiagnoses();
		_department	= charge.getDepartment();
		_POS	= charge.getPOS();
		_encSpec	= charge.getEncSpec();
		_billArea	= charge.getBillArea();
		_referringProvider	= charge.getReferringProvider();
		_billingProvider	= charge.getBillingProvider();

		// Messages are copied only when asked; otherwise the existing ones remain.
		if (updateValidation)
			_validationMessages	= charge.getValidationMessages();
	}

	private boolean _ownCharge;
	/**
	 * True while the charge waits to be filed; CalendarDay.filePendedCharges clears it.
	 */
	private boolean _pended;

	private Date _serviceDate;
	private String _chargeID;
	/**
	 * Used as the cart ID only while _chargeID is null or empty.
	 */
	private String _uniqueID;
	private String _patientDAT;
	private PrefListItem _prefListItem;
	private String _comment;
	private String[] _userOverrides;
	private Procedure _procedure;
	/**
	 * The display methods show the quantity only when it is above one.
	 */
	private int _quantity;
	private Modifier[] _modifiers;
	private EncounterDiagnosis[] _diagnoses;
	private Record _department;
	private GenericCategory _encSpec;
	private Record _POS;
	private Record _referringProvider;
	private Record _serviceProvider;
	private Record _billArea;
	private Record _billingProvider;
	private ValidationMessage[] _validationMessages;
}
