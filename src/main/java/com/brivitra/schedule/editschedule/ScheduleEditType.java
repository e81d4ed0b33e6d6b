package com.brivitra.schedule.editschedule;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 * Context of the scheduling screen
 */
public enum ScheduleEditType implements ValueHolder<String>, Serializable {

    /**
     * User is shown the screen to create a new appointment
     */
    Create("101"),
    /**
     * User is able to edit an existing appointment
     */
    Edit("102");

    /**
     * Java serializes enums by name, so this code never travels with a Serializable copy.
     */
    private final String _value;

    ScheduleEditType(String value) {
        _value = value;
    }

    @Override
    public String getValue() {
        return _value;
    }
}
