/*
 * Severity codes 0 to 6 in declaration order; this is the type SpecimenScan stores as its error
 * type. SpecimenErrorType repeats the same names and values as a separate enum, so one cannot be
 * assigned to the other.
 */
package com.brivitra.clinical.model.worklist;

import com.brivitra.util.ValueHolder;

public enum SpecErrorType implements ValueHolder<Integer>{
    NoError(0),
    CriticalError(1),
    WarningError(2),
    InfoMessage(3),
    CriticalAndContinue(4),
    WarningAndContinue(5),
    QuestionAndContinue(6);

    private final int _value;

    SpecErrorType(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
