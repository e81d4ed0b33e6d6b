/*
 * Callbacks a menu delegate invokes when a menu item's content is selected or pushed.
 */
package com.brivitra.haiku.android.infrastructure.menu;

import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;

public interface ContentMenuListener {
	void onContentSelected(NavigationMenuItem navigationMenuItem);

	void onContentPushed(NavigationMenuItem navigationMenuItem);
}
