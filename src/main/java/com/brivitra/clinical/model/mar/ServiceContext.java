/*
 * Service contexts with integer codes from getValue. The codes skip 2, so from Feedings on they no
 * longer equal ordinals.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum ServiceContext implements ValueHolder<Integer> {
    MAR(0),
    Blood(1),
    Feedings(3),
    Immunizations(4);

    private final int _value;

    ServiceContext( int value ) { _value = value; }

    @Override
    public Integer getValue() { return _value; }
}
