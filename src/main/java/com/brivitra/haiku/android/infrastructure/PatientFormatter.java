package com.brivitra.haiku.android.infrastructure;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;

import java.util.EnumMap;

/**
 * Common logic for formatting {@link Patient} instances into displayable forms.
 */
public final class PatientFormatter {

	/**
	 * Templates take the name, then the demographics. Only DEFAULT_PATIENT_FORMAT falls back to
	 * the bare name when demographics are blank, so it never shows empty parentheses.
	 */
	public static enum PatientFormat {
		DEFAULT_PATIENT_FORMAT("%s (%s)"),
		PATIENT_NAME_SPACE_DEMOGRAPHICS_FORMAT("%s %s");

		public final String stringFormat;
		PatientFormat(String stringFormat){
			this.stringFormat = stringFormat;
		}
	}

	public final static PatientFormat defaultFormat = PatientFormat.DEFAULT_PATIENT_FORMAT;

	/**
	 * Value codes are compared against the patient sex resource value. getSexFromValue maps empty
	 * input to Unknown and any unlisted code to Other.
	 */
	public static enum Sex{
		Female("1"),
		Male("2"),
		Unknown("3"),
		Other("4");

		private final String _value;
		Sex(String value){
			_value = value;
		}

		public String getValue(){
			return _value;
		}

		/**
		 * Retrieve the sex title based on the value of the patient sex string.
		 *
		 * @param abbrv {@code true}: abbreviation {@code false}: full title.
		 */
		@StringRes
		public int getSexTitle(boolean abbrv){
			switch (this){
				case Female:
					return abbrv ? StringIds.sexFemaleAbbreviation : StringIds.sexFemaleTitle;
				case Male:
					return abbrv ? StringIds.sexMaleAbbreviation : StringIds.sexMaleTitle;
				case Unknown:
					return abbrv ? StringIds.sexUnknownAbbreviation : StringIds.sexUnknownTitle;
				case Other:
				default:
					return abbrv ? StringIds.sexOtherAbbreviation : StringIds.sexOtherTitle;
			}
		}

		/**
		 * Determine the sex based on the value of the Sex_Resource value.
		 *
		 * @param value the value of the sex resource.
		 */
		public static Sex getSexFromValue(String value){
			if(TextUtils.isEmpty(value)){
				return Unknown;
			}

			// Exact, case-sensitive match on the code string. For example, "2" gives Male and "9"
			// gives Other.
			for(Sex s : Sex.values()){
				if(s.getValue().equals(value)){
					return s;
				}
			}

			return Other;
		}
	}

	private final EnumMap<Sex, GenericCategory> categoriesBySex;

	/**
	 * Keeps the application context, not the caller's. Builds one category per Sex up front,
	 * holding its code, full title and abbreviation.
	 */
	public PatientFormatter(Context context) {
		appContext = context.getApplicationContext();
		categoriesBySex = new EnumMap<Sex, GenericCategory>(Sex.class);
		for (Sex x : Sex.values())
		{
			categoriesBySex.put(
				x,
				new GenericCategory(
					x.getValue(),
					appContext.getString(x.getSexTitle(false)),
					appContext.getString(x.getSexTitle(true))));
		}
	}

	public CharSequence formatPatient(
		Patient patient, boolean abbreviateGender, boolean restricted) {
		return formatPatientInFormat(
			PatientFormatter.defaultFormat, patient, abbreviateGender, restricted);
	}

	public CharSequence formatPatientInFormat(PatientFormat format,
										Patient patient,
										boolean abbreviateSex,
										boolean restricted)
	{
		// The placeholder is used only when the caller asks to hide and the patient is restricted.
		// Otherwise restricted patients format normally.
		if (restricted && patient.isRestricted())
		{
			return restrictedPlaceholder();
		}

		CharSequence demographics = formatDemographics(patient, abbreviateSex, restricted);
		// Whitespace-only demographics count as blank here. For example, name "A" with
		// demographics "34 F" gives "A (34 F)".
		if(format == PatientFormat.DEFAULT_PATIENT_FORMAT &&
			(TextUtils.isEmpty(demographics) || TextUtils.isEmpty(demographics.toString().trim()))){
			return patient.getName();
		}

		// trim removes the trailing space that PATIENT_NAME_SPACE_DEMOGRAPHICS_FORMAT leaves when
		// demographics are empty.
		return String.format(format.stringFormat, patient.getName(), demographics).trim();
	}

	/**
	 * Returns the allergies text.
	 *
	 * @return Formatted list of allergies, or the patient's allergy status message if none are listed.
	 */
	public CharSequence getAllergiesText(Patient patient){
		// A null patient is rejected rather than producing empty text.
		if (patient == null) {
			throw new IllegalArgumentException("Patient is null");
		}
		// Get app
		Context app = appContext;
		// Check passed patient's allergy list
		if (patient.getAllergies() != null && !patient.getAllergies().isEmpty()) {
			// Get current list separator values
			LocaleFormatting localeSettings = ((HaikuApplication)app).getLocaleSettings();
			// Start name builder, then iterate through list and add values
			StringBuilder nameBld = new StringBuilder();
			// Needs appContext to be a HaikuApplication when allergies exist. The separator goes
			// before every item but the first, so "," with a space gives "A, B, C". The builder
			// itself is returned.
			for (String allergyName : patient.getAllergies()) {
				// Check if this is the first allergy
				if (nameBld.length() > 0) {
					// Not the first allergy, so check the list separator values
					nameBld.append(localeSettings.getListSeparator());
					if (localeSettings.isSpaceAfterListSeparator()) {
						nameBld.append(" ");
					}
				}
				// Name of this allergy
				nameBld.append(allergyName);
			}
			// Return allergy list
			return nameBld;
		}
		// No allergies listed, so return the allergy status message
		return patient.getAllergyStatusMessage();
	}

	/**
	 * Formats the patient age and sex.
	 *
	 * Uses abbreviated sex title.
	 */
	public CharSequence formatDemographicsDefault(Patient patient)
	{
		return formatDemographicsSimple(patient, true);
	}

	/**
	 * Formats the patient age and sex.
	 */
	public CharSequence formatDemographicsSimple(Patient patient, boolean abbrv)
	{
		return formatDemographics(patient, abbrv, false);
	}

    /**
     * Formats the patient age and sex.
     *
	 * If abbreviate flag is false, then full sex title is used.
	 *
     * If hideRestricted is set and the patient is restricted, an empty string is returned.
     */
    public CharSequence formatDemographics(final Patient patient, final boolean abbrv, boolean hideRestricted)
	{
		// Adapts Patient to DetailsView so that patients and appointment details share
		// formatDetailsLine.
		return formatDetailsLine(hideRestricted, new DetailsView() {
			@Override
			public String getAge() {
				return patient.getAge();
			}

			@Override
			public boolean isRestricted() {
				return patient.isRestricted();
			}

			@Override
			public boolean isDeceased() {
				return patient.isDeceased();
			}

			@Override
			public CharSequence getNameText() {
				return getSexLabel(patient, abbrv);
			}
		});
	}

	/**
	 * Formats the age and abbreviated gender.
	 */
	@Deprecated
    public CharSequence formatPatientDetails(ScheduleAppointment.PatientDetails details)
	{
		return formatDetailsLine(true, wrapDetails(details));
	}

	/**
	 * Formats dob, age, and gender.
	 */
    @Deprecated
    public CharSequence formatBirthAndDemographics(Patient patient, boolean abbreviateSex, boolean hideRestricted, LocaleFormatting localeSettings)
	{
		// Output is "dob - age sex". The dash is added only when a DOB string exists, and trim
		// drops the edge spaces left when age or sex is missing. Deceased patients get the
		// deceased format instead of age.
		if (hideRestricted && patient.isRestricted())
		{
			return "";
		}

		CharSequence sexLabel = getSexLabel(patient, abbreviateSex);

		StringBuilder bld = new StringBuilder();
		bld.append(patient.getDobString(localeSettings));
		if (bld.length() > 0)
		{
			bld.append(" - ");
		}
		if (patient.isDeceased())
		{
			bld.append(String.format(appContext.getString(StringIds.deceasedPatientFormat), sexLabel));
		}
		else {
			if (!TextUtils.isEmpty(patient.getAge())) {
				bld.append(patient.getAge());
			}
			if (!TextUtils.isEmpty(sexLabel)) {
				bld.append(" ");
				bld.append(sexLabel);
			}
		}

		return bld.toString().trim();
	}

	/**
	 * Tries the gender identity label from PatientLabelHelper first, then the localized title for
	 * the patient's sex code.
	 */
	public CharSequence getSexLabel(Patient patient, boolean abbrv)
	{
		String label = abbrv
			? PatientLabelHelper.getGenderAbbreviation(appContext, patient)
			: PatientLabelHelper.getGenderTitle(appContext, patient);

		if (TextUtils.isEmpty(label))
		{
			Sex sex = Sex.getSexFromValue(patient.getSex());
			return sex == null ? "" : appContext.getString(sex.getSexTitle(abbrv));
		}
		else
		{
			return label;
		}
	}

	/**
	 * The constructor stores every Sex, so the Other fallback applies only to a null key.
	 */
	public GenericCategory getCategory(Sex sex) {
		if (categoriesBySex.containsKey(sex)) {
			return categoriesBySex.get(sex);
		} else {
			return categoriesBySex.get(Sex.Other);
		}
	}

	public GenericCategory getCategoryForValue(String value) {
		return getCategory(Sex.getSexFromValue(value));
	}

	/**
	 * Wraps the localized restricted label in angle brackets, giving "< label >".
	 */
	public CharSequence restrictedPlaceholder()
	{
		return String.format("< %s >", appContext.getString(StringIds.restrictedPatientLabel));
	}

	private interface DetailsView {
		String getAge();
		boolean isRestricted();
		boolean isDeceased();
		CharSequence getNameText();
	}

	@Deprecated
	private DetailsView wrapDetails(final ScheduleAppointment.PatientDetails details) {
		return new DetailsView() {
			@Override
			public String getAge() {
				return details.age;
			}

			@Override
			public boolean isRestricted() {
				return details.isRestricted;
			}

			@Override
			public boolean isDeceased() {
				return details.isDeceased;
			}

			@Override
			public CharSequence getNameText() {
				// Priority is identity abbreviation, identity title, sex category abbreviation,
				// then the abbreviation for the sex code. The Unknown category's abbreviation is
				// used only if that resource string is empty.
				String labelText = "";
				if (! TextUtils.isEmpty(details.genderIdentityAbbr)) {
					labelText = details.genderIdentityAbbr;
				} else if (! TextUtils.isEmpty(details.genderIdentityTitle)) {
					labelText = details.genderIdentityTitle;
				} else if (! TextUtils.isEmpty(details.sexCatAbbr)) {
					labelText = details.sexCatAbbr;
				} else {
					Sex sex = Sex.getSexFromValue(details.sex);
					labelText = sex == null ? "" : appContext.getString(sex.getSexTitle(true));
					if (labelText.equals("")) {
						if (! TextUtils.isEmpty(details.sexCatAbbr)) {
							labelText = details.sexCatAbbr;
						} else {
							labelText = getCategoryForValue(Sex.Unknown.getValue()).getAbbreviation();
						}
					}
				}
				return labelText;
			}
		};
	}

	@Deprecated
	private CharSequence formatDetailsLine(boolean restricted, DetailsView details) {
		// Hides only when the flag is set and the patient is restricted. Deceased takes precedence
		// over age, and with no age only the sex label is returned.
		if (restricted && details.isRestricted())
		{
			return "";
		}

		else if (details.isDeceased()) {
			return String.format(appContext.getString(StringIds.deceasedPatientFormat), details.getNameText());
		} else if (! TextUtils.isEmpty(details.getAge())) {
			String templateString = "%s %s";
			// Age "34" with label "F" gives "34 F".
			return String.format(templateString, details.getAge(), details.getNameText()).trim();
		} else {
			return details.getNameText();
		}
	}

	private final Context appContext;
}
