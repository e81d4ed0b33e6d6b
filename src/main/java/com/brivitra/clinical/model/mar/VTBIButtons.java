package com.brivitra.clinical.model.mar;

import android.text.TextUtils;

import com.brivitra.model.CategoryValue;

import java.io.Serializable;

/**
 * Class to represent the VTBI buttons options.
 */
public class VTBIButtons implements Serializable {

    /**
     * No setters exist, so these values are fixed once the constructor has run.
     */
    private String _enteredDoseText;
    private String _enteredDoseVTBI;
    private String _enteredRateText;
    private String _enteredRateVTBI;
    private String _orderedDoseText;
    private String _orderedDoseVTBI;
    private CategoryValue _VTBIUnit;

    /**
     * The text for the buttons with the entered dose as the VTBI.
     */
    public String getEnteredDoseText() {
        return _enteredDoseText;
    }

    /**
     * The entered dose as the VTBI.
     */
    public String getEnteredDoseVTBI() {
        return _enteredDoseVTBI;
    }

    /**
     * The text for the button with the entered rate as the VTBI.
     */
    public String getEnteredRateText() {
        return _enteredRateText;
    }

    /**
     * The entered rate as the VTBI.
     */
    public String getEnteredRateVTBI() {
        return _enteredRateVTBI;
    }

    /**
     * The text for the buttons with the ordered dose as the VTBI.
     */
    public String getOrderedDoseText() {
        return _orderedDoseText;
    }

    /**
     * The ordered dose as the VTBI.
     */
    public String getOrderedDoseVTBI() {
        return _orderedDoseVTBI;
    }

    /**
     * The VTBI volume unit.
     */
    public CategoryValue getVTBIUnit() {
        return _VTBIUnit;
    }

    /**
     * Returns true if non empty texts were recieved, which is indicative of the existence of some selection buttons.
     */
    public boolean hasSelectionButtons() {
        // Only the three text fields count, and TextUtils.isEmpty treats null and "" alike. The
        // VTBI values and the unit are ignored, so an entered rate text alone gives true.
        return !TextUtils.isEmpty(_enteredDoseText) || !TextUtils.isEmpty(_orderedDoseText) ||
                !TextUtils.isEmpty(_enteredRateText);
    }

    /**
     * VTBIButtons constructor.
     *
     * @param orderedDoseText The text for the buttons with the ordered dose as the VTBI.
     * @param orderedDoseVTBI The ordered dose as the VTBI.
     * @param enteredRateText The text for the button with the entered rate as the VTBI.
     * @param enteredRateVTBI The entered rate as the VTBI.
     * @param enteredDoseText The text for the buttons with the entered dose as the VTBI.
     * @param enteredDoseVTBI The entered dose as the VTBI.
     * @param VTBIUnit        The VTBI volume unit.
     */
    public VTBIButtons(String orderedDoseText, String orderedDoseVTBI, String enteredRateText, String enteredRateVTBI,
                       String enteredDoseText, String enteredDoseVTBI, CategoryValue VTBIUnit) {
        // Parameter order is ordered dose, entered rate, entered dose, which differs from the
        // field order. All are strings, so swapped arguments still compile.
        this._orderedDoseText = orderedDoseText;
        this._orderedDoseVTBI = orderedDoseVTBI;
        this._enteredRateText = enteredRateText;
        this._enteredRateVTBI = enteredRateVTBI;
        this._enteredDoseText = enteredDoseText;
        this._enteredDoseVTBI = enteredDoseVTBI;
        // The unit is stored by reference, and nothing here rejects null.
        this._VTBIUnit = VTBIUnit;
    }
}
