/*
 * Names the tabs of an administration view, from order details to blood details. Each tab carries
 * a fixed integer index from 0 to 7, in declared order.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum AdministrationTab implements ValueHolder<Integer> {
    OrderDetails(0),
    AdministrationInstructions(1),
    AdministrationDetails(2),
    Flowsheets(3),
    LinkedLines(4),
    Immunizations(5),
    ImmunizationQuestions(6),
    BloodDetails(7);


    private final int _value;

    private AdministrationTab(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
