/*
 * Supplies FragmentTabController with one fragment per navigation menu entry, building each one
 * from the fragment class named by the menu item at that index.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;

public class MenuPagerAdapter extends FragmentTabController {

    private final Context context;
    private final NavigationMenuItem[] menuItems;

    public MenuPagerAdapter(FragmentManager fm, Context _context, int containerId, NavigationMenuItem[] _menuItems) {
        super(fm, containerId);

        context = _context;
        menuItems = _menuItems;
    }

    @Override
    public Fragment createFragment(int position) {
        // Fragment.instantiate uses the class's no-argument constructor with null arguments;
        // position must lie within menuItems or the array access throws.
        return Fragment.instantiate(context, menuItems[position].getMenuEntry().getFragmentClass().getName(), null);
    }


}
