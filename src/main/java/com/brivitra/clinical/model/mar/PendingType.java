package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/*
	PendingType - the kinds of pending sessions, each with an integer value
*/
public enum PendingType implements ValueHolder<Integer> {
    /**
     * These integers come from getValue, not from ordinal order. 2 is unused, so do not renumber.
     */
    None(0),
    TimeOut(1),
    MedRoomNotValidated(3),
    MedRoomValidated(4),
    RoverPresave(5),
    RoverBackground(6),
    Dispensed(7);

    private final int _value;

    PendingType(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

    /**
     * Returns whether this pending type represents a {@link #TimeOut} or {@link #RoverBackground} pending.
     * @return <code>true</code> if this is a timeout or background pending; <code>false</code> otherwise.
     */
    public boolean isTimeoutOrBackground() {
        // Only TimeOut and RoverBackground return true. Any other constant, including one added
        // later, returns false.
        switch (this) {
            case TimeOut:
            case RoverBackground:
                return true;
            default:
                return false;
        }
    }
}
