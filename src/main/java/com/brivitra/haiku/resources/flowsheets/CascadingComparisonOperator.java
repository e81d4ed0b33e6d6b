/*
 * Comparison operators for cascading conditions, numbered 1 to 6 and looked up through a map
 * filled at class load.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum CascadingComparisonOperator {
    GreaterThan(1),
    LessThan(2),
    Equal(3),
    GreaterThanOrEqual(4),
    LessThanOrEqual(5),
    NotEqual(6);

    private static final Map<Integer, CascadingComparisonOperator> MAP = new HashMap<>();
    static {
        for (CascadingComparisonOperator c : CascadingComparisonOperator.values()) {
            MAP.put(c.value, c);
        }
    }

    private int value;

    CascadingComparisonOperator(int value) {
        this.value = value;
    }

    /**
     * Codes start at 1, so fromValue(0) returns null, as does any value outside 1 to 6.
     */
    public static CascadingComparisonOperator fromValue(int value) {
        return MAP.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
