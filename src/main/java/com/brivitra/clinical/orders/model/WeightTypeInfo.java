package com.brivitra.clinical.orders.model;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;

/**
 * Contains information about the dose weight type and the amount of weight.
 */
@RecordClass(name = "Epic.Mobile.OrderEntry.WeightTypeInfo")
public class WeightTypeInfo implements Serializable {

    private GenericCategory _weightType;
    private String _amount;
    private String _unit;


    /**
     * @return the weight amount
     */
    public String getAmount() {
        return _amount;
    }

    /**
     * @return the weight unit
     */
    public String getUnit() {
        return _unit;
    }

    /**
     * @return the weight type
     */
    public GenericCategory getWeightType() {
        return _weightType;
    }

    /**
     * @param amount the weight amount to set
     */
    public void setAmount(String amount) {
        _amount = amount;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(String unit) {
        _unit = unit;
    }

    /**
     * @param weightType the weight type to set
     */
    public void setWeightType(GenericCategory weightType) {
        _weightType = weightType;
    }

    /**
     * Returns a string representing this Weight info container.
     *
     * @return this instance as a string.
     */
    @Override
    public String toString() {
        // A weight type must be set, because its title is read in both branches. A null or empty
        // amount shows the title alone. Otherwise a title T with amount "70" and unit "kg" gives
        // "T (70 kg)". The unit is not checked, so a null unit prints as "null".
        return TextUtils.isEmpty(_amount) ?
                _weightType.getTitle() :
                _weightType.getTitle() + " (" + _amount + " " + _unit + ")";
    }
}
