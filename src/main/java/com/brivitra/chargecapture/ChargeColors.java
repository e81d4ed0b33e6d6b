/*
 * Names the color resource ids of the charge capture code, each field copied from R.color of this
 * package.
 */
package com.brivitra.chargecapture;

/**
 * Resource ids (color).
 */
public final class ChargeColors {
    public static final int delete_swipe_color = R.color.delete_swipe_color;
    /**
     * This diagnosis_code is a color id, while ChargeCaptureIds.diagnosis_code with the same name
     * is a view id.
     */
    public static final int diagnosis_code = R.color.diagnosis_code;
    public static final int divider = R.color.divider;
    public static final int file_button_tint = R.color.file_button_tint;
    public static final int selectedDayBackground = R.color.selected_day_background;
    public static final int selectedDayText = R.color.selected_day_text;
    public static final int selectedDiagnosisBackground = R.color.selected_diagnosis_background;
    public static final int selectedItem = R.color.selected_item;
}
