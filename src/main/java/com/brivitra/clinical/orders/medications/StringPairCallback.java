package com.brivitra.clinical.orders.medications;

/*
 * Callback that receives a pair of strings.
 */
public interface StringPairCallback
{
    /**
     * This method is called with a pair of strings
     *
     * @param key   First string
     * @param value Second string
     */
    void onResult(String key, String value);
}
