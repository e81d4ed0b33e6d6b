/*
 * Wire record describing one order for a MAR advisory request, with dose, rate and timing fields
 * copied from an order identifier. BPAScanParameters is built from two parallel lists, and
 * Ingredients holds one BPAIngredient per ingredient identifier in input order.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;
import java.util.Map;

@RecordClass(name = "Epic.Mobile.BPA.OrderParamInfo")
@Exposed(1)
final class OrderParamInfo {
    public String OrderID;
    public String ErxID;
    public boolean IsTempOrder;
    public String CalculatedAdminDose;
    public String CalculatedAdminDoseUnit;
    public String Dose;
    public String DoseUnit;
    public String FrequencyID;
    public String Route;
    public Date StartDate;
    public Date EndDate;
    public String Volume;
    public String Rate;
    public String RateUnit;
    public Date InstantAdministered;
    public String LineNumber;
    public String AdminAction;
    /**
     * Filled by zipping the identifier's key and value lists, so a repeated key keeps only its
     * last value.
     */
    public Map<String, Integer> BPAScanParameters;
    public Date OriginalDueInstant;
    public List<BPAIngredient> Ingredients;
}
