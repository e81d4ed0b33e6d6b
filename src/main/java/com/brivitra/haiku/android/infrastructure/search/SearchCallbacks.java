/*
 * Callback contract for a search starting, finishing, changing query and being cleared.
 */
package com.brivitra.haiku.android.infrastructure.search;

public interface SearchCallbacks {
    void onSearchStarted();

    void onSearchFinished();

    void onQueryChanged(String query);

    void onSearchCleared();
}
