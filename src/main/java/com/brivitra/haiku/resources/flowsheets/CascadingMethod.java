/*
 * Cascading method, either Automatic (1) or Prompt (2), with two-way integer mapping through a map
 * filled at class load.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum CascadingMethod {
    Automatic(1),
    Prompt(2);

    private static final Map<Integer, CascadingMethod> MAP = new HashMap<>();
    static {
        for (CascadingMethod c : CascadingMethod.values()) {
            MAP.put(c.value, c);
        }
    }

    private int value;

    CascadingMethod(int value) {
        this.value = value;
    }

    public static CascadingMethod fromValue(int value) {
        // Returns null for 0 and for any other unmapped code.
        return MAP.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
