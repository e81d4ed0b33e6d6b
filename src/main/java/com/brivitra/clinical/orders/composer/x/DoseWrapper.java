/*
 * Wraps a Dose in a ValueWrapper, inheriting its equality and text.
 */
package com.brivitra.clinical.orders.composer.x;

import com.brivitra.clinical.model.orders.Dose;

public class DoseWrapper extends ValueWrapper<Dose>
{
    public DoseWrapper(Dose dose)
    {
        super(dose);
    }
}
