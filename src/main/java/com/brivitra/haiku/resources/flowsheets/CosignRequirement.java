/*
 * Cosign requirement codes, with -1 as Unknown, converted both ways through a map filled at class
 * load.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum CosignRequirement {
    None(0),
    Required(1),
    Chosen(2),
    RequiredCanFile(3),
    Unknown(-1);

    private static final Map<Integer, CosignRequirement> MAP = new HashMap<>();
    static {
        for(CosignRequirement c : CosignRequirement.values()) {
            MAP.put(c.value, c);
        }
    }

    private int value;

    CosignRequirement(int value) {
        this.value = value;
    }

    public static CosignRequirement fromValue(int value) {
        // Unmapped codes such as 4 return null rather than Unknown; only -1 maps to Unknown.
        return MAP.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
