/*
 * Lets a caller stop a running operation; User passes the flag on to its login connection.
 */
package com.brivitra.haiku.android.infrastructure;

public interface ICancellable {
    void cancel(boolean isBackButtonCancel);
}
