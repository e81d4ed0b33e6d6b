/*
 * Abnormal-result flag with integer codes; getValue returns the code and fromValue reverses it
 * through a map filled at class load.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum AbnormalFlag {
    None(0),
    AbnormalHigh(1),
    AbnormalLow(-1);

    private int value;
    private static final Map<Integer, AbnormalFlag> MAP = new HashMap<>();

    static {
        for(AbnormalFlag f : AbnormalFlag.values()) {
            MAP.put(f.value, f);
        }
    }

    AbnormalFlag(int value) {
        this.value = value;
    }

    public static AbnormalFlag fromValue(int value) {
        // Unmapped codes return null, e.g. fromValue(2).
        return MAP.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
