package com.brivitra.patientmanagement.patientlookup;

import android.content.Context;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.patientmanagement.PatientInfo;

/**
 * Extends PatientInfo with the fields a patient row in the lookup list displays. getID must be
 * unique within a list; the adapter drops repeats.
 */
public interface Patient2 extends PatientInfo {

    /**
     * Gets the NationalIdentifierText.
     *
     * @return A string containing the NationalIdentifierText.
     */
    String getNationalIdentifierText();

    /**
     * Gets the phone
     *
     * @return A string containing the phone number.
     */
    String getPhone();

    /**
     * Gets the address
     *
     * @return A string containing the address.
     */
    String getAddress();

    /**
     * Gets the patient's attending providers.
     *
     * @return A string containing the attending providers.
     */
    String getAttendingProviders();

    /**
     * Gets the patient's inpatient location.
     *
     * @return A string containing the inpatient location.
     */
    String getInpatientLocation();

    /**
     * Whether the patient is admitted
     *
     * @return If the patient is admitted
     */
    boolean isAdmitted();

    /**
     * Whether the patient has a photo available
     *
     * @return A bool value.
     */
    boolean hasPhoto();

    /**
     * True if the patient is active for MyChart
     *
     * @return A bool value.
     */
    boolean isMyChartActive();

    /**
     * The returned builder becomes the row's content description.
     */
    TooltipStringBuilder getTooltip(Context context, LocaleFormatting session);

    /**
     * A null or empty result makes the row fall back to the patient's sex title.
     */
    String getGenderIdentityAbbreviation(Context context);
}
