/*
 * Names the sections of the provider selection form, each with a fixed numeric value from
 * getValue, from 0 for Header to 6 for SecondSigner.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.util.ValueHolder;

public enum ProviderSelectionSectionType implements ValueHolder<Integer> {
    Header(0),
    General(1),
    Authorizing(2),
    Cosigners(3),
    Verbal(4),
    Supervising(5),
    SecondSigner(6);

    final int _value;

    ProviderSelectionSectionType(final int value) {
        this._value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
