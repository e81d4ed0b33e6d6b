/*
 * Sharing levels with integer codes 0 to 2 and a lookup from code back to constant.
 */
package com.brivitra.clinical.notes;

import java.util.HashMap;
import java.util.Map;

public enum  SharingOption
{
    DoNotAllowSharing(0), AllowSharing(1), ShareByDefault(2);

    private int value;
    SharingOption(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Declared before the static block so the map exists when the block fills it.
     */
    private static Map<Integer, SharingOption> optionsByValue = new HashMap<Integer, SharingOption>();

    public static SharingOption valueOf(int value)
    {
        // Returns null for any code other than 0, 1 or 2.
        return optionsByValue.get(value);
    }

    static
    {
        for (SharingOption option : values())
        {
            optionsByValue.put(option.value, option);
        }
    }

}
