package com.brivitra.clinical.notes.model;

import com.brivitra.util.ValueHolder;

/**
 * Integer result codes for a save. Unknown carries null instead of a number.
 */
public enum NoteSaveResult implements ValueHolder<Integer> {
    /**
     * Value returned if the save is successful.
     */
    Success(0),

    /**
     * Value returned if the note saves but there are some issues with user input.
     */
    SigningError(1),

    /**
     * Value returned if the note saves but requires be locked to edit.
     */
    LockingError(2),

    /**
     * Value returned if the save fails.
     */
    UnrecoverableError(3),

    /**
     * Value without a number, used for results this enum does not know.
     */
    Unknown(null);

    /**
     * Takes the integer value of the enum.
     */
    private NoteSaveResult(Integer value) {
        this._value = value;
    }

    /**
     * Gives the integer value of the Enum.
     */
    @Override
    public Integer getValue() {
        return _value;
    }

    private Integer _value;
}
