package com.brivitra.inbasket.cosign;

import com.brivitra.inbasket.model.InBasketMessage;

/**
 * InBasketMessage for Cosign Clinic Orders.
 */
public interface CosignOrderItem extends InBasketMessage
{
    /**
     * @return The basket action due as a formatted string.
     */
    String getActionDue();

    /**
     * @return The number of deficiencies.
     */
    int getDeficiencyCount();

    /**
     * @return The deficiency name.
     */
    String getDeficiencyName();
}
