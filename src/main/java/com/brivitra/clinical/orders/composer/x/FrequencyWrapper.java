/*
 * Wraps a Frequency in a ValueWrapper, inheriting its value-based equality, hashing and toString.
 */
package com.brivitra.clinical.orders.composer.x;

import com.brivitra.clinical.orders.model.Frequency;

public class FrequencyWrapper extends ValueWrapper<Frequency>
{
    public FrequencyWrapper(Frequency frequency)
    {
        super(frequency);
    }
}
