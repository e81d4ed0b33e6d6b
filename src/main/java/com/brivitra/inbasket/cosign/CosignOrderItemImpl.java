package com.brivitra.inbasket.cosign;

import com.brivitra.inbasket.model.AbstractInBasketMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * InBasketMessage for Cosign Clinic Orders.
 */
public class CosignOrderItemImpl extends AbstractInBasketMessage implements Serializable, CosignOrderItem
{
    /**
     * Reads nothing from the summary map; the fields below change only through their setters.
     */
    @Override
    protected void processAdditionalSummaryInformation(HashMap<String, String> summary)
    {

    }

    private String deficiencyName;

    public void setDeficiencyName(String deficiencyName)
    {
        this.deficiencyName = deficiencyName;
    }

    private String actionDue;
    /**
     * @return The basket action due as a formatted string.
     */
    public String getActionDue()
    {
        return actionDue;
    }

    /**
     * Stays 0 until setDeficiencyCount is called.
     */
    private int deficiencyCount;
    /**
     * @return The number of deficiencies.
     */
    public int getDeficiencyCount()
    {
        return deficiencyCount;
    }

    /**
     * @return The deficiency name.
     */
    public String getDeficiencyName()
    {
        return deficiencyName;
    }

    /** The "command" for this folder item. */
    private final ArrayList<IBCosignClinicOrder> commands = new ArrayList<IBCosignClinicOrder>();

    /**
     * @return The "command" for this folder item.
     */
    public ArrayList<IBCosignClinicOrder> getCommands()
    {
        // Returns the live list, so changes made by callers stay on this item.
        return commands;
    }

    public void setActionDue(String actionDue)
    {
        this.actionDue = actionDue;
    }

    public void setDeficiencyCount(int deficiencyCount)
    {
        this.deficiencyCount = deficiencyCount;
    }
}
