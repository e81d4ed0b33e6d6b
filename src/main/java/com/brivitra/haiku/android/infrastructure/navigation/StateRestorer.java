/*
 * Restores a page's saved fragment state from a Bundle for that page.
 */
package com.brivitra.haiku.android.infrastructure.navigation;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;

public interface StateRestorer {
    void restoreState(NavigationMenuItem page, Bundle fragmentState);
}
