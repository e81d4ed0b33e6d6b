/*
 * Single-method listener interface whose onComplete takes no arguments and returns nothing.
 */
package com.brivitra.haiku.android.mediaviewer;

public interface Callback {

    void onComplete();

}
