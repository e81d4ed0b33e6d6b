/*
 * Link resolution kinds None, Resolved and DoNotLink, coded 0 to 2 and read through ValueHolder's
 * getValue.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum OverrideLinkStatusType implements ValueHolder<Integer>
{
    None(0), Resolved(1), DoNotLink(2);

    private final int _value;

    OverrideLinkStatusType(int value) {
        this._value = value;
    }

    @Override
    public Integer getValue() {
        return this._value;
    }

}
