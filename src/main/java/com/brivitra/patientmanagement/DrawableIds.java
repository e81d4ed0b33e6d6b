/*
 * Gives the drawable resource ids used by patient management screens constant names, copied from
 * R.drawable. These include a default patient photo, a set of list icons and a sort icon.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class DrawableIds {
    /**
     * Every value is build-generated, so it should be resolved at runtime and not persisted.
     */
    public static final int defaultPatientPhoto = R.drawable.default_patient_photo;
    public static final int listIconBrain = R.drawable.list_icon_brain;
    public static final int listIconDefault = R.drawable.list_icon_default;
    public static final int listIconList = R.drawable.list_icon_list;
    public static final int listIconSharedFolder = R.drawable.list_icon_shared_folder;
    public static final int listIconSystem = R.drawable.list_icon_system;
    public static final int sortIcon = R.drawable.sort_icon;
}
