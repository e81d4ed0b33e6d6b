/*
 * Receives the result of a server reachability check as a boolean.
 */
package com.brivitra.haiku.android.syncmanager;

public interface NetworkCheckCallback
{
    void onConnectionChecked(boolean connected);
}
