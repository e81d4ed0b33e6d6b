/*
 * Avatar orientation codes 0 to 3, mapped both ways; the static block fills MAP from each
 * constant's value at class load.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum AvatarOrientation {
    Anterior(0),
    Posterior(1),
    Main(2),
    Profile(3);

    static private final Map<Integer, AvatarOrientation> MAP = new HashMap<>();
    static {
        for (AvatarOrientation o : AvatarOrientation.values()) {
            MAP.put(o.value, o);
        }
    }

    private int value;

    AvatarOrientation(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code outside 0 to 3.
     */
    static public AvatarOrientation fromValue(int value) { return MAP.get(value); }
    public int getValue() {return this.value;};
}
