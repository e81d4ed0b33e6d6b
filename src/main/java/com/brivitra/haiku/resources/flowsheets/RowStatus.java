/*
 * Marks a row as normal or read-only with codes 0 and 1, and maps a code back to its constant
 * through a table filled at class initialization.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum RowStatus {
    None(0),
    ReadOnly(1);

    private static final Map<Integer, RowStatus> MAP = new HashMap<Integer, RowStatus>();

    private int value;

    static {
        for (RowStatus type : RowStatus.values())
            MAP.put(type.value, type);
    }

    private RowStatus(int value) {
        this.value = value;
    }

    public static RowStatus fromValue(int value) {
        return MAP.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
