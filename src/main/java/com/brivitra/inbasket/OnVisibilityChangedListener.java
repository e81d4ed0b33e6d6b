/*
 * Single-method callback that receives the new visibility as a boolean.
 */
package com.brivitra.inbasket;

public interface OnVisibilityChangedListener {
    void onVisibilityChanged(boolean visible);
}
