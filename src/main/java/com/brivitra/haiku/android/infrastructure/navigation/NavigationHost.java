/*
 * Implemented by an activity that receives NavigationState deliveries and readiness notices,
 * reports its page, and accepts a result callback.
 */
package com.brivitra.haiku.android.infrastructure.navigation;

import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;

public interface NavigationHost
{
    public static interface ResultCallback {
        public void onResult(NavigationMenuItem page);
    }

    void  onStateDelivered(NavigationState state);
    NavigationMenuItem getPage();
    void onReady();
    void setResultCallback(ResultCallback callback);

}
