/*
 * Names the plurals resource id for the telemedicine name.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.haiku.android.R;

public final class TelemedicineStringIds {
    public static final int telemedicineStringId = R.plurals.telemedicineName;
}
