/*
 * Reports how a data load ended: success, or failure with its connection error.
 */
package com.brivitra.haiku.android.infrastructure;

import com.brivitra.haiku.android.interconnect.ICError;

public interface IGenericDataLoadCallback {
    void dataLoadSucceeded();

    void dataLoadFailed(ICError connectError);
}
