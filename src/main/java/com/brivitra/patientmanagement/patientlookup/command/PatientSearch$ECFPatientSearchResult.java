package com.brivitra.patientmanagement.patientlookup.command;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.patientmanagement.patientlookup.Patient2;

import java.io.Serializable;
import java.util.Date;

/**
 * One patient row from a multi-parameter search reply. It is also usable anywhere a Patient2 is
 * expected, alongside the legacy patient adapter.
 */
@RecordClass(name="Epic.Mobile.PatientLookup.PatientSearch.PatientSearchResult")
public final class PatientSearch$ECFPatientSearchResult implements Serializable, Patient2
{
	private String _address;

	private boolean _admitted;

	private String _ageText;

	private String _attendingProviders;
	
	private String _contextualDetails;

	private Date _dateOfBirth;

	private String _dateOfBirthText;

	private String _genderIdentityAbbreviation;

	private String _genderIdentityTitle;

	private String _ID;

	private String _initials;

	private String _MRN;

	private String _name;

	private String _nationalIdentifierText;

	private String _patientLocation;

	private String _phone;

	private GenericCategory _sex;

	private String _tooltipDetails;

	private String _tooltipTitle;

	private boolean _hasPhoto;

	private boolean _myChartActive;

	@Override
	public String getAddress()
	{
		return _address;
	}
	
	@Override
	public String getAgeText() {
		return this._ageText;
	}

	@Override
	public String getAttendingProviders()
	{
		return _attendingProviders;
	}
	
	
	public String getContextualDetails()
	{
		return _contextualDetails;
	}
	

	@Override
	public Date getDateOfBirth()
	{
		return _dateOfBirth;
	}

	@Override
	public String getDateOfBirthText()
	{
		return this._dateOfBirthText;
	}
	
	
	/**
	 * Fills the field lazily. A non-empty value set through the setter wins. Otherwise the
	 * category's own abbreviation is used, and failing that the localized short title for the sex
	 * value. The result is cached, so later changes to _sex are not picked up. _sex must be
	 * non-null whenever the field is still empty.
	 */
	@Override
	public String getGenderIdentityAbbreviation(Context context) {
		if (TextUtils.isEmpty(_genderIdentityAbbreviation)) {
			if (TextUtils.isEmpty(_sex.getAbbreviation())) _genderIdentityAbbreviation = context.getString(PatientFormatter.Sex.getSexFromValue(_sex.getValue()).getSexTitle(true));
			else _genderIdentityAbbreviation = _sex.getAbbreviation();
		}
		return _genderIdentityAbbreviation;
	}
	
	/**
	 * Same fallback order as the abbreviation, but uses the long title (getSexTitle(false)). The
	 * value is cached the same way, and _sex must be non-null while the field is empty.
	 */
	public String getGenderIdentityTitle(Context context)
	{
		if (TextUtils.isEmpty(_genderIdentityTitle)) {
			if (TextUtils.isEmpty(_sex.getTitle())) _genderIdentityTitle = context.getString(PatientFormatter.Sex.getSexFromValue(_sex.getValue()).getSexTitle(false));
			else _genderIdentityTitle = _sex.getTitle();
		}
		return _genderIdentityTitle;
	}
	
	@Override
	public String getID()
	{
		return _ID;
	}

	public String getInitials()
	{
		return this._initials;
	}

	/**
	 * Alias of getPatientLocation, so the Patient2 view reads the same value. The record
	 * annotation marks this accessor local.
	 */
	@Override
	@RecordProperty(local=true)
	public String getInpatientLocation()
	{
		return getPatientLocation();
	}

	@Override
	public String getMRN()
	{
		return _MRN;
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public String getNationalIdentifierText()
	{
		return _nationalIdentifierText;
	}

	public String getPatientLocation()
	{
		return _patientLocation;
	}
	
	
	@Override
	public String getPhone()
	{
		return _phone;
	}

	@Override
	public GenericCategory getSex()
	{
		return _sex;
	}
	
	/**
	 * Builds a tooltip only when both the title and the details are non-empty. In every other case
	 * it returns null, so callers must handle null.
	 */
	@Override
	public TooltipStringBuilder getTooltip(Context context, LocaleFormatting formatting) {
		if(!TextUtils.isEmpty(getTooltipTitle()) && !TextUtils.isEmpty(getTooltipDetails()))
		{
			TooltipStringBuilder tip = new TooltipStringBuilder(context);
			tip.prependHeader(getTooltipTitle());
			tip.appendText(getTooltipDetails());
			return tip;
		}
		return null;
	}


	public String getTooltipDetails()
	{
		return _tooltipDetails;
	}

	public String getTooltipTitle()
	{
		return _tooltipTitle;
	}

	@Override
	public boolean hasPhoto() {
		return _hasPhoto;
	}

	/**
	 * The getter and setter carry the same transport name. Change both together or the value no
	 * longer pairs up.
	 */
	@Override
	@RecordProperty(transportName="Admitted")
	public boolean isAdmitted()
	{
		return _admitted;
	}
	
	
	@Override
	public boolean isMyChartActive()
	{
		return _myChartActive;
	}



	public void setAddress(String address) {
		this._address = address;
	}

	/**
	 * Must keep the same transport name as isAdmitted.
	 */
	@RecordProperty(transportName="Admitted")
	public void setAdmitted(boolean admitted) {
		this._admitted = admitted;
	}


	public void setAgeText(String val) {
		this._ageText = val;
	}
	
	public void setAttendingProviders(String attendingPhysician) {
		this._attendingProviders = attendingPhysician;
	}
	
	public void setContextualDetails(String val) {
		this._contextualDetails = val;
	}

	
	public void setDateOfBirth(Date value) {
		this._dateOfBirth = value;
	}


	public void setDateOfBirthText(String value) {
		this._dateOfBirthText = value;
	}
	
	
	public void setGenderIdentityAbbreviation(String value) {
		this._genderIdentityAbbreviation = value;
	}
	
	public void setGenderIdentityTitle(String value) {
		this._genderIdentityTitle = value;
	}
	
	
	public void setHasPhoto(boolean value) {
		this._hasPhoto = value;
	}


	public void setID(String value) {
		this._ID = value;
	}

	public void setInitials(String value)
	{
		this._initials = value;
	}

	public void setMRN(String mrn) {
		this._MRN = mrn;
	}
	
	
	public void setMyChartActive(boolean value) {
		this._myChartActive = value;
	}
	

	public void setName(String value) {
		this._name = value;
	}

	public void setNationalIdentifierText(String _nationalIdentifierText) {
		this._nationalIdentifierText = _nationalIdentifierText;
	}

	public void setPatientLocation(String value) {
		this._patientLocation = value;
	}
	
	
	public void setPhone(String value) {
		this._phone = value;
	}

	public void setSex(GenericCategory value) {
		this._sex = value;
	}

	public void setTooltipDetails(String tooltipDetails) {
		this._tooltipDetails = tooltipDetails;
	}

	public void setTooltipTitle(String tooltipTitle) {
		this._tooltipTitle = tooltipTitle;
	}
}
