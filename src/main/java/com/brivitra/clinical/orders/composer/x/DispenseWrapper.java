/*
 * Wraps a Dispense in a ValueWrapper so it gains serializable, value-based equality.
 */
package com.brivitra.clinical.orders.composer.x;

import com.brivitra.clinical.model.orders.Dispense;

public class DispenseWrapper extends ValueWrapper<Dispense>
{
    public DispenseWrapper(Dispense dispense)
    {
        super(dispense);
    }
}
