/*
 * Lists availability event types with the string code each sends; UserSet, coded "0", is the only
 * one.
 */
package com.brivitra.haiku.android.availability.command;

import com.brivitra.util.ValueHolder;

public enum AvailabilityEventType implements ValueHolder<String> {
    UserSet("0");

    private String _eventType;

    AvailabilityEventType(String eventType) {
        this._eventType = eventType;
    }

    @Override
    public String getValue() {
        return _eventType;
    }
}
