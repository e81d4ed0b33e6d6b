package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * Returned by LDALink.getState. The order of checks there decides which state applies. getValue
 * returns the number given, not the ordinal.
 */
public enum LDALinkState implements ValueHolder<Integer> {
    NoLinesAvailable(0),                // No lines are available to the user
    LineNotSelected(1),                 // Lines are available, but none are chosen.
    LineSelectedPortNotSelected(2),     // A line is selected that has ports, but no port is selected
    LineAndPortSelected(3),             // A line is selected and a port is selected
    LineSelectedNoPorts(4);             // A line is selected that has no ports

    private final int _value;

    LDALinkState(int val) {
        _value = val;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
