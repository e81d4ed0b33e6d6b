package com.brivitra.clinical.Telemedicine;

public final class TelemedicineStringIds {
    /**
     * Holds the resource ID of the telemedicine name string, not the text itself.
     */
    public static final int telemedicineStringId = R.string.telemedicineName;
}
