/*
 * Avatar view mode, either full access (0) or view only (1), with getValue and a map-backed
 * fromValue.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum AvatarViewMode {
    FullAccess(0),
    ViewOnly(1);

    private static final Map<Integer, AvatarViewMode> MAP = new HashMap<>();
    static {
        for (AvatarViewMode avatarViewMode : AvatarViewMode.values()) {
            MAP.put(avatarViewMode.value, avatarViewMode);
        }
    }

    private int value;
    AvatarViewMode(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code other than 0 or 1, so callers needing a mode must handle null.
     */
    public static AvatarViewMode fromValue(int value) { return MAP.get(value); }

    public int getValue() {
        return this.value;
    }
}
