/*
 * Carries the data for choosing a confidentiality status: the current status, the choices shown as
 * buttons and a label string. Each field is a plain get/set pair, and the class is registered with
 * the record serializer.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;

/**
 * Display item to support select confidentiality value
 *
 */
@RecordClass(name="Epic.Mobile.OrderEntry.ConfidentialityDisplayItem")
public class ConfidentialityDisplayItem implements Serializable{
    private GenericCategory _confidentialityStatus;
    private GenericCategory[] _buttons;
    private String _label;
    
    /**
     * The button array is handed out by reference, so changes a caller makes to its elements show
     * up in this item.
     */
    public GenericCategory[] getButtons() {
        return _buttons;
    }
    public GenericCategory getConfidentialityStatus() {
        return _confidentialityStatus;
    }
    public String getLabel() {
        return _label;
    }
    public void setButtons(GenericCategory[] buttons) {
        _buttons = buttons;
    }
    public void setConfidentialityStatus(GenericCategory confidentialityStatus) {
        _confidentialityStatus = confidentialityStatus;
    }
    public void setLabel(String label) {
        _label = label;
    }
}
