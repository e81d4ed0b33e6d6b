/*
 * Avatar body types with integer codes, converted both ways through a map filled at class load.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum AvatarType {
    AdultMale(0),
    AdultFemale(1),
    AdultNeutral(2),
    ChildNeutral(9);

    private static final Map<Integer, AvatarType> MAP = new HashMap<>();
    static {
        for (AvatarType avatarType : AvatarType.values()) {
            MAP.put(avatarType.value, avatarType);
        }
    }

    private int value;
    AvatarType(int value) {
        this.value = value;
    }

    /**
     * Codes are not contiguous because ChildNeutral is 9, so fromValue(3) through fromValue(8)
     * return null, as do other unmapped codes.
     */
    public static AvatarType fromValue(int value) { return MAP.get(value); }

    public int getValue() {
        return this.value;
    }
}
