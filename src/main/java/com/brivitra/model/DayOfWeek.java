/*
 * Lists the seven days, Sunday through Saturday, and ties each to its java.util.Calendar day
 * constant. The constant is exposed as a boxed Integer through ValueHolder.
 */
package com.brivitra.model;

import com.brivitra.util.ValueHolder;

import java.util.Calendar;

/**
 * A day of the week, valued as java.util.Calendar numbers it.
 */
public enum DayOfWeek implements ValueHolder<Integer> {
    /**
     * Values run from 1 for Sunday to 7 for Saturday, while ordinal() runs from 0 to 6. For
     * example, Monday has value 2 but ordinal 1.
     */
    Sunday(Calendar.SUNDAY),
    Monday(Calendar.MONDAY),
    Tuesday(Calendar.TUESDAY),
    Wednesday(Calendar.WEDNESDAY),
    Thursday(Calendar.THURSDAY),
    Friday(Calendar.FRIDAY),
    Saturday(Calendar.SATURDAY);

    private final int _value;

    DayOfWeek(int value) {
        this._value = value;
    }

    @Override
    public Integer getValue() {
        // The int field is autoboxed into an Integer on each call.
        return this._value;
    }
}
