package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/** Tells us if the DosingParameter has been simplified */
public enum DosingParameterSimplificationStatus implements ValueHolder<Integer>
{
    /** Not simplified */
    NotSimplified (0),
    /** Simplified */
    Simplified (1),
    /** Simplified but there was an error */
    SimplifiedWithError (2);
    
    /**
     * Only Simplified (1) makes getMeasurable use the simplified fields. SimplifiedWithError (2)
     * shows the raw amount and unit, like NotSimplified.
     */
    private final int _value;

    private DosingParameterSimplificationStatus(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
