/*
 * Callbacks for the two outcomes of an exit confirmation: cancel reports only the session type,
 * while ok also passes the menu item and navigation state to go to.
 */
package com.brivitra.clinical.model;

import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;

public interface IConfirmExitDialogHost
{
    void onConfirmationCancel(RoverSessionType sessionType);
    void onConfirmationOk(RoverSessionType sessionType, NavigationMenuItem destinationMenuItem, NavigationState destinationNavigationState);
}
