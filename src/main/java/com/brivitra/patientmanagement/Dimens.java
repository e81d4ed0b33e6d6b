/*
 * Gives the dimension resource ids used by patient management screens constant names, copied from
 * R.dimen. Reading them through Resources returns sizes scaled for the device's display density.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen).
 */
public final class Dimens {
    /**
     * demographic_field_spacing and demographic_field_padding_bottom are separate dimensions, and
     * they keep the snake-case resource names.
     */
    public static final int demographic_field_spacing = R.dimen.demographic_field_spacing;
    public static final int dialogSidePadding = R.dimen.dialog_side_padding;
    public static final int fieldBottomPadding = R.dimen.field_bottom_padding;
    public static final int padding = R.dimen.padding;
    public static final int photoHeight = R.dimen.photo_height;
    public static final int photoWidth = R.dimen.photo_width;
    public static final int demographic_field_padding_bottom = R.dimen.demographic_field_padding_bottom;
}
