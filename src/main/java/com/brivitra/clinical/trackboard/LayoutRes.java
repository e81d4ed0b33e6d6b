/*
 * Layout resource ids, each a static int set from the matching R.layout entry, with no methods or
 * state.
 */
package com.brivitra.clinical.trackboard;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutRes {
    public static final int overview_attending_patientcell = R.layout.overview_attending_patientcell;
    public static final int overview_patientcell = R.layout.overview_patientcell;
    /**
     * This field and the next use camel-case names for underscored layouts, such as
     * physician_patient_cell. The other fields keep the layout's own name.
     */
    public static final int physicianPatientCell = R.layout.physician_patient_cell;
    public static final int providerPatientCell = R.layout.provider_patient_cell;
    public static final int section_header_cell = R.layout.section_header_cell;
    public static final int trackboard_container = R.layout.trackboard_container;
    public static final int unassigned_edit_patientcell = R.layout.unassigned_edit_patientcell;
    public static final int unassigned_patientcell = R.layout.unassigned_patientcell;
}
