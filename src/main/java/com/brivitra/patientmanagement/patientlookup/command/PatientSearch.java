/*
 * Defines the records of a patient search exchange: a request with search criteria and paging
 * values, a response page of results, and the result type, which implements Patient2. The request
 * turns name, SSN, birth date and sex into a string map, with "" for missing values, and records
 * locally whether the name is blank. Responses carry an offset, a total, a remaining-data flag and
 * a warning beside the results. Each result stores transport fields and computes display values
 * such as gender text and tooltips from them on demand.
 */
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
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Transport records of the PatientSearch command.
 */
public final class PatientSearch {
	@RecordClass(name="Epic.Mobile.PatientLookup.PatientSearch.Request")
	public static final class Request implements Serializable
	{
		/**
		 * Count and offset are stored as given, with no range checks.
		 */
		private final int _count;

		private final int _offset;

		private final PatientLookupSource _context;

		private final boolean _isEmptySearch;


		/**
		 * Holds exactly the four keys name, ssn, dob and sex after construction;
		 * getSearchParameters hands out this same map.
		 */
		private final HashMap<String, String> _searchParameters = new HashMap<String, String>();


		public Request(String name, String ssn, Calendar dob, GenericCategory sex, int count, int offset, PatientLookupSource source) {
			_searchParameters.put("name", name != null ? name : "");
			_searchParameters.put("ssn", ssn != null ? ssn : "");
			// The birth date travels as the integer from DateSerialUtil.calendarToSerial written
			// as decimal text; the sex travels as its category value.
			_searchParameters.put("dob", dob == null ? "" : Integer.valueOf(DateSerialUtil.calendarToSerial(dob)).toString());
			_searchParameters.put("sex", sex != null ? sex.getValue() : "");  


			_offset = offset;
			_count = count;
			_context = source;
			// Only the name decides: null, "" or whitespace such as "  " (trimmed to "") counts as
			// empty, even when an SSN or birth date is given. TextUtils.isEmpty returns true for
			// null, so trim is never called on null.
			_isEmptySearch = TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim());
		}


		public PatientLookupSource getContext() {
			return _context;
		}


		public int getCount() {
			return _count;
		}

		public int getOffset()
		{
			return _offset;
		}


		public HashMap<String, String> getSearchParameters() {
			return _searchParameters;
		}


		/**
		 * Marked local, so the flag is kept for app use and is not sent as a record property.
		 */
		@RecordProperty(local=true)
		public boolean isEmptySearch() {
			return _isEmptySearch;
		}


	}

	@RecordClass(name="Epic.Mobile.PatientLookup.PatientSearch.Response")
	public static final class Response implements Serializable
	{
		private boolean _hasDataRemaining;

		private int _offset;

		/**
		 * Null until setSearchResults is called; the list is returned as stored.
		 */
		private ArrayList<ECFPatientSearchResult> _searchResults;

		private int _total;

		private String _warningMessage;

		public int getOffset()
		{
			return _offset;
		}

		public ArrayList<ECFPatientSearchResult> getSearchResults()
		{
			return _searchResults;
		}



		public int getTotal()
		{
			return _total;
		}

		public String getWarningMessage()
		{
			return _warningMessage;
		}


		public boolean hasDataRemaining()
		{
			return _hasDataRemaining;
		}



		public void setHasDataRemaining(boolean value)
		{
			this._hasDataRemaining = value;
		}


		public void setOffset(int value)
		{
			this._offset = value;
		}

		public void setSearchResults(ArrayList<ECFPatientSearchResult> value)
		{
			this._searchResults = value;
		}

		public void setTotal(int value)
		{
			this._total = value;
		}


		public void setWarningMessage(String _warningMessage) {
			this._warningMessage = _warningMessage;
		}
	}

	@RecordClass(name="Epic.Mobile.PatientLookup.PatientSearch.PatientSearchResult")
	public static final class ECFPatientSearchResult implements Serializable, Patient2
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
		 * Computed once and cached in the field: when no abbreviation is stored, it takes the sex
		 * category's abbreviation, or, if that is empty, the string resource that
		 * PatientFormatter.Sex picks for the sex value with getSexTitle(true). Later calls return
		 * the cached text even if setSex changes the category. The sex category must be set
		 * whenever the stored abbreviation is empty.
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
		 * Same lazy fill as getGenderIdentityAbbreviation, using the category title and
		 * getSexTitle(false) instead.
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
		 * Marked local, so it is not a record property of its own; it returns the same value as
		 * getPatientLocation.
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
		 * Returns null unless both tooltip title and details are non-empty; otherwise the title
		 * becomes the header and the details follow as text.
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
		 * Mapped to the Admitted record property on both the getter and the setter, so reading and
		 * writing use the same name.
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


		/**
		 * A non-empty value set here bypasses the sex-based fallback in
		 * getGenderIdentityAbbreviation.
		 */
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

		/**
		 * Changing the category does not refresh gender text already cached by the gender identity
		 * getters.
		 */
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
}
