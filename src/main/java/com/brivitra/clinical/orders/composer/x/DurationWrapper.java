/*
 * Wraps a Duration in a ValueWrapper, inheriting its value-based equality and toString.
 */
package com.brivitra.clinical.orders.composer.x;

import com.brivitra.clinical.orders.model.Duration;

public class DurationWrapper extends ValueWrapper<Duration>
{
    public DurationWrapper(Duration duration)
    {
        super(duration);
    }
}
