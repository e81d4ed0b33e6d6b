/*
 * Holds resource ids for the ipsigninorout package, each equal to the R field it names. Most are
 * drawables, namely the icons and the default patient photo, while altScreen and screen come from
 * R.string.
 */
package com.brivitra.clinical.ipsigninorout;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable, id).
 */
public final class ResourceIds {
    public static final int altScreen = R.string.alt_screen;
    public static final int defaultPatientPhoto = R.drawable.default_patient_photo;
    public static final int grouperCollapsedIcon = R.drawable.grouper_collapsed_icon;
    public static final int grouperExpandedIcon = R.drawable.grouper_expanded_icon;
    public static final int patientStatusLoaIcon = R.drawable.patient_status_loa_icon;
    public static final int screen = R.string.screen;
    public static final int signInIcon = R.drawable.sign_in_icon;
    public static final int signOutIcon = R.drawable.sign_out_icon;
}
