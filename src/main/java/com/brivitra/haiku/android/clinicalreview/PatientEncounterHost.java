package com.brivitra.haiku.android.clinicalreview;

/**
 * Host of the encounter creation flow: it gives the patient, its encounter and the source the
 * patient was opened from.
 */
public interface PatientEncounterHost extends PatientContext {
}
