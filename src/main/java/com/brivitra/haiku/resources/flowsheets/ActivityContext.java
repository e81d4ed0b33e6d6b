/*
 * Activity context codes Default (0) and Travel (1), converted both ways through a lookup map
 * filled at class load.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum ActivityContext {
    Default(0),
    Travel(1);

    private static final Map<Integer, ActivityContext> MAP = new HashMap<>();

    private int value;

    static {
        for (ActivityContext a : ActivityContext.values()) {
            MAP.put(a.value, a);
        }
    }

    ActivityContext(int value) {
        this.value = value;
    }

    public static ActivityContext fromValue(int value) {
        // An unknown code falls back to Default instead of null, so fromValue(5) returns Default.
        ActivityContext context = MAP.get(value);
        if (context == null) {
            context = ActivityContext.Default;
        }
        return context;
    }

    public int getValue() {
        return this.value;
    }
}
