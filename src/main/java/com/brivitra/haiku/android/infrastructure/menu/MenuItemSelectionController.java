/*
 * Tracks which navigation menu item is currently showing content, and reports selections to an
 * optional listener. Selecting an item stores it through setCurrentMenuItem, which fires
 * onContentSelected, and then fires onContentPushed, so a listener receives those two calls in
 * that order. Removing the current item clears the selection without notifying anyone, because
 * setCurrentMenuItem skips the listener for null.
 */
package com.brivitra.haiku.android.infrastructure.menu;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.BaseFragmentNavigator;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItemSelectionController extends ContentMenuFragmentDelegate {

    private NavigationMenuItem selectedItem;

    @Override
    public NavigationMenuItem getCurrentMenuItem() {
        return selectedItem;
    }

    public MenuItemSelectionController(FragmentManager fm, BaseFragmentNavigator pushFragmentDelegate, ContentMenuListener listener) {
        super(fm, pushFragmentDelegate, listener);
    }

    public MenuItemSelectionController(FragmentManager fm, BaseFragmentNavigator pushFragmentDelegate) {
        this(fm, pushFragmentDelegate, null);
    }

    @Override
    protected void onMenuItemRemoved(NavigationMenuItem menuItemToRemove) {
        // Intrinsics.areEqual compares with equals and tolerates null on either side, so removing
        // a null item while nothing is selected just clears an already empty selection.
        if (Intrinsics.areEqual(menuItemToRemove, getCurrentMenuItem())) {
            setCurrentMenuItem(null);
        }
    }

    @Override
    public void setCurrentMenuItem(NavigationMenuItem menuItem) {
        selectedItem = menuItem;
        // Null only clears the stored item; the listener hears about non-null selections only.
        if (menuItem != null) {
            ContentMenuListener listener = getListener();
            if (listener != null) {
                listener.onContentSelected(menuItem);
            }
        }
    }

    @Override
    protected void onMenuItemSelected(NavigationMenuItem newlySelectedMenuItem,
                                      Bundle fragmentArguments,
                                      boolean insertAsRoot) {
        // The selection is stored before onContentPushed fires, so a listener reading
        // getCurrentMenuItem during that callback already sees the new item.
        setCurrentMenuItem(newlySelectedMenuItem);
        ContentMenuListener listener = getListener();
        if (listener != null) {
            listener.onContentPushed(newlySelectedMenuItem);
        }
    }
}
