/*
 * Names each charge editor item and carries the integer code sent as the edited item's key to the
 * server and checked against the driver item list.
 */
package com.brivitra.chargecapture.chargeeditor;

import com.brivitra.util.ValueHolder;

public enum ChargeEditorItemKey implements ValueHolder<Integer> {

    Quantity(222),
    Department(212),
    POS(213),
    ServiceProvider(214),
    BillArea(1013),
    BillingProvider(215),
    ReferringProvider(217),
    Comment(608),
    EncounterSpec(1002),
    Diagnosis(218),
    Modifiers(219),
    ServiceDate(205);


    private final int _value;

    ChargeEditorItemKey(int value){
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
