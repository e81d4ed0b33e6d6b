package com.brivitra.clinical.Telemedicine;

public final class TelemedicineLayoutIds {
    /**
     * Holds the fragment_telemedicine_v2 layout's resource ID, not an inflated view.
     */
    public static final int telemedicineLayout = R.layout.fragment_telemedicine_v2;
}
