/*
 * Told of a transition to a page and whether it was delivered.
 */
package com.brivitra.haiku.android.infrastructure.navigation;

import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;

public interface TransitionListener
{
    void onTransition(boolean delivered, NavigationMenuItem page);
}
