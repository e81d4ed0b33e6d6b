package com.brivitra.schedule.scheduleselection.model;

import com.brivitra.util.ValueHolder;

/**
 * Each constant carries a fixed integer from getValue: Provider is 1 and ResourceProvider is 2.
 * Reordering the constants doesn't change these values.
 */
public enum ScheduleProviderType implements ValueHolder< Integer >
{
    /**
     * The schedule's provider is a provider
     */
    Provider( 1 ),

    /**
     * The schedule's provider is a resource
     */
    ResourceProvider( 2 );

    private final int _value;

    private ScheduleProviderType( int value )
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
