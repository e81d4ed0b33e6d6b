/*
 * Request an updater reports about the once frequency; None means no request.
 */
package com.brivitra.clinical.orders.model;

public enum OnceFrequencyChange {

    None,
    ShouldUseOnceFrequency,
    ShouldUseDefaultDiscrete

}
