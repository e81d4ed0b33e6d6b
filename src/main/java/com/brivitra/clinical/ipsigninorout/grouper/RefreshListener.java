/*
 * Declares a single no-argument callback, onRefresh, for implementers to handle.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

public interface RefreshListener {
    void onRefresh();
}
