/*
 * Kinds of event that ObservableState routes to separate observer lists.
 */
package com.brivitra.haiku.android.infrastructure;

public enum Event2 {
    Logout,
    NeedsFullScreen,
    TabState,
    ToolTip,
}
