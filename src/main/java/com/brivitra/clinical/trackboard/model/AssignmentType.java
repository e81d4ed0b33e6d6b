/*
 * Enumerates the two assignment actions, each with a fixed integer code (3 for assign, 4 for
 * unassign) returned by getValue.
 */
package com.brivitra.clinical.trackboard.model;

import com.brivitra.util.ValueHolder;

/**
 * Enumeration of assignment types.
 */
public enum AssignmentType implements ValueHolder<Integer> {
    Assign(3),
    Unassign(4);

    private final int value;

    AssignmentType(int value) {
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }
}
