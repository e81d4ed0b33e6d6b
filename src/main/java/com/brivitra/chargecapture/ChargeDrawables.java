/*
 * Names the drawable ids of the charge capture code, and every field here comes from R.drawable of
 * this package.
 */
package com.brivitra.chargecapture;

/**
 * Resource ids (attr, drawable, id).
 */
public final class ChargeDrawables {
    public static final int delete_icon = R.drawable.delete_icon;
    /**
     * diagnosis_missing and diagnosis_present are separate drawables, as are primaryDiagnosisIcon
     * and nonPrimaryDiagnosisIcon.
     */
    public static final int diagnosis_missing = R.drawable.diagnosis_missing;
    public static final int diagnosis_present = R.drawable.diagnosis_present;
    public static final int navigationIcon = R.drawable.navigation_icon;
    public static final int nonPrimaryDiagnosisIcon = R.drawable.non_primary_diagnosis_icon;
    public static final int primaryDiagnosisIcon = R.drawable.primary_diagnosis_icon;
    public static final int validation_hard_stop = R.drawable.validation_hard_stop;
    public static final int validation_soft_stop = R.drawable.validation_soft_stop;
}
