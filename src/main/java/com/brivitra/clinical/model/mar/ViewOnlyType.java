package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * An enum that represents why a component is view only.
 */
public enum ViewOnlyType implements ValueHolder<Integer> {

    /**
     * Plain codes, one per reason; getValue returns these numbers, so keep them unchanged.
     */
    Standard(0),
    ReorderedInCurrentEncounter(1),
    DontGiveInCurrentEncounter(2);

    private final int _value;

    ViewOnlyType(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
