/*
 * Override link states None, Linked and NotLinked, coded 0 to 2 and read through ValueHolder's
 * getValue.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum OverrideLinkStatus implements ValueHolder<Integer>
{
    None(0), Linked(1), NotLinked(2);

    private final int _value;

    OverrideLinkStatus(int value) {
        this._value = value;
    }

    @Override
    public Integer getValue() {
        return this._value;
    }
}
