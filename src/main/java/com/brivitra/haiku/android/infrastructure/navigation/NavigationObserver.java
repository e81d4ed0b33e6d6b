/*
 * Listener told of navigation changes and asked about requested changes.
 */
package com.brivitra.haiku.android.infrastructure.navigation;

public interface NavigationObserver
{
    void onNavigationChange(NavigationState state);
    boolean onNavigationChangeRequested(NavigationState state);
}
