/*
 * Holds the fixed resource id of one raw data resource as a constant.
 */
package com.brivitra.clinical.ipsigninorout;

public final class RawResources {
    public static final int rawDataId = 2131623979;
}
