/*
 * Lists the outcomes of a notification action, each with a fixed integer code from 0 to 3 that
 * getValue returns.
 */
package com.brivitra.pushnotifications.services;

import com.brivitra.util.ValueHolder;

/**
 * Results of a notification action.
 */
public enum ActionResult implements ValueHolder<Integer> {
    Success(0),
    UnableToLoad(1),
    NotTheRecipient(2),
    AlreadyDone(3);

    private int _value;

    ActionResult(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
