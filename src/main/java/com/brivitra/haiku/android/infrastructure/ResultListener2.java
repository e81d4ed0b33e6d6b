/*
 * Callback that receives one integer result; ListenerRegistry holds these weakly.
 */
package com.brivitra.haiku.android.infrastructure;

public interface ResultListener2 {

    void onResult(int result);
}
