/*
 * Camera decoder kinds, each with an integer code and a supported flag. fromValue maps codes back
 * through a table built once from all constants and returns Unknown for any other code; for
 * example, 5 gives Unknown. BarcodeSettings stores the type as this code.
 */
package com.brivitra.barcoding;

import java.util.HashMap;
import java.util.Map;

public enum CameraScanningDecoderType
{
    CodeCorporation(1, true),
    Scandit(2, true),
    Unknown(0, false);

    private static final Map<Integer, CameraScanningDecoderType> map = new HashMap<>();

    static
    {
        for (CameraScanningDecoderType decoderType: CameraScanningDecoderType.values())
        {
            map.put(decoderType.value, decoderType);
        }
    }

    /**
     * False only for Unknown; BarcodeReader requires it before allowing camera scanning.
     */
    private boolean isSupported;
    private int value;

    private CameraScanningDecoderType(int value, boolean isSupported)
    {
        this.value = value;
        this.isSupported = isSupported;
    }

    public static CameraScanningDecoderType fromValue(final int val)
    {
        CameraScanningDecoderType result;
        if (map.containsKey(val))
        {
            result = map.get(val);
        }
        else
        {
            result = Unknown;
        }
        return result;
    }

    public int getValue()
    {
        return value;
    }

    public boolean isSupported()
    {
        return isSupported;
    }
}
