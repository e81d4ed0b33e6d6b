/*
 * Names the layout resource id for the telemedicine screen.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.haiku.android.R;

public final class TelemedicineLayoutIds {
    public static final int telemedicineLayout = R.layout.fragment_telemedicine_v2;
}
