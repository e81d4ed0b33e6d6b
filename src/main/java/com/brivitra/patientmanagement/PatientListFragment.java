/*
 * Names drawable ids from the generated R class for the patient list screen, covering navigation,
 * search, indicators, row backgrounds and the photo placeholder.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class PatientListFragment {
    public static final int navigationIcon = R.drawable.icon_patlist;
    /**
     * Shares its drawable with navigationIcon, so replacing that resource changes both.
     */
    public static final int navigationOrder = R.drawable.icon_patlist;
    public static final int ICON_SEARCH = R.drawable.icon_search;
    /**
     * Shares one drawable with ICON_SEARCH.
     */
    public static final int ORDER_SEARCH = R.drawable.icon_search;
    public static final int otherRequirementIndicator = R.drawable.other_requirement_indicator;
    public static final int placeholderPhoto = R.drawable.default_patient_photo;
    public static final int patientRowBackground = R.drawable.patient_row_background;
    public static final int requiredIndicator = R.drawable.required_indicator;
    public static final int systemListRowBackground = R.drawable.system_list_row_background;
}
