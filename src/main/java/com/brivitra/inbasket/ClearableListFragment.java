/*
 * A report fragment with refresh turned off that empties its hash-map cache each time its view is
 * destroyed; clearCache does nothing while the cache field is null.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;

import java.util.HashMap;

public final class ClearableListFragment extends ReportHtmlFragment {

    private HashMap cache;

    @Override
    protected boolean getSupportsRefresh() {
        return false;
    }

    public void clearCache() {
        HashMap localCache = this.cache;
        if (localCache != null) {
            localCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
