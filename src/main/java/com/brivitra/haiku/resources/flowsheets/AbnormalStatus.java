/*
 * Abnormal status with integer codes, where -1 marks NotSet; getValue gives the code and fromValue
 * reverses it through a map built at class load.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum AbnormalStatus {
    Normal(0),
    Abnormal(1),
    NotSet(-1);

    private int value;
    private static final Map<Integer, AbnormalStatus> MAP = new HashMap<>();

    static {
        for(AbnormalStatus s : AbnormalStatus.values()) {
            MAP.put(s.value, s);
        }
    }

    AbnormalStatus(int value) {
        this.value = value;
    }

    public static AbnormalStatus fromValue(int value) {
        // Any code other than 0, 1 or -1 returns null.
        return MAP.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
