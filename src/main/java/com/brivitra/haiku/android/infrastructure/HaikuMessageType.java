/*
 * Kinds of notification passed to the application's observers, such as Logout from User.
 */
package com.brivitra.haiku.android.infrastructure;

public enum HaikuMessageType {
    Logout,
    NeedsFullScreen,
    TabState,
    SimpleAlertDialog,
    ToolTip
}
