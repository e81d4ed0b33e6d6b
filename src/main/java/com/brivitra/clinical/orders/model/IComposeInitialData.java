/*
 * Read-only source of the starting values for composing an order: default route, frequency, dose
 * and dispense, each with an array of button choices, plus default duration, refills,
 * instructions, comments, free-text flag, required items, weight types and the selected weight,
 * the DAW, previous-sig, confidentiality and class display items, and the update-order response.
 * It declares only getters, so callers cannot change these values through it.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.clinical.model.orders.Dispense;
import com.brivitra.clinical.model.orders.Dose;
import com.brivitra.clinical.orders.command.UpdateOrder;
import com.brivitra.core.GenericCategory;

public interface IComposeInitialData {
    public boolean getSuppressSig();
    public GenericCategory getDefaultRoute();
    public GenericCategory[] getRouteButtons();
    public String getDefaultRxInstructions();
    public String getPatientInstructions();
    public String[] getRequiredItems();
    public String getDefaultDuration();
    public Frequency getDefaultFrequency();
    public Frequency[] getFrequencyButtons();
    public Dose getDefaultDose();
    public Dose[] getDoseButtons();
    public String getDefaultComments();
    public String getDefaultRefills();
    public Dispense getDefaultDispense();
    public Dispense[] getDispenseButtons();
    public boolean getDefaultUseFreeText();
    public WeightTypeInfo[] getWeightTypeInfos();
    public boolean hasWeightTypeInfos();
    public WeightTypeInfo getDefaultWeightTypeInfo();
    
    public String getSelectedWeightValue();
    public DAWDisplayItem getDAWDisplayItem();
    public PreviousSigDisplayItem getPreviousSigDisplayItem();
    public ConfidentialityDisplayItem getConfidentialityDisplayItem();
    public ClassDisplayItem getClassDisplayItem();
    public UpdateOrder.Response getUpdateOrder();

    /**
     * Deprecated boolean form of the DAW default; getDAWDisplayItem also exposes DAW data.
     */
    @Deprecated
    public boolean getDefaultDAW();


}
