/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.brivitra.haiku.android.infrastructure;

public interface Refreshable {
    void refresh();
}
