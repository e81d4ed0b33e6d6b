/*
 * Debounces typed text through the given Handler. Each edit drops the queued query and then either
 * posts a new one or reports a short query, so only the last edit within the delay reaches
 * onQueryChanged.
 */
package com.brivitra.haiku.android.infrastructure.search;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Delays remote search until the trimmed text has at least six characters
 * and typing pauses for 600 ms, and delegates text events to a SearchCallbacks listener.
 */
public final class SearchTextWatcher implements TextWatcher {

    private final Handler handler;
    private final SearchCallbacks searchListener;
    private Runnable pendingSearch;

    public SearchTextWatcher(Handler _handler, SearchCallbacks _searchListener) {
        handler = _handler;
        searchListener = _searchListener;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable editable) {
        if(pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }

        // Example: "  aspirin " trims to seven characters and queues a search for "aspirin". "asp"
        // reports onSearchStarted, and since the earlier post was removed, no search runs.
        final CharSequence query = kotlin.text.StringsKt.trim(editable);
        if (query.length() >= 6) {
            searchListener.onSearchCleared();
            Runnable search = new Runnable() {
                @Override
                public final void run() {
                    searchListener.onQueryChanged(query.toString());
                }
            };

            handler.postDelayed(search, 600L);
            this.pendingSearch = search;
        } else {
            searchListener.onSearchStarted();
        }
    }

    @Override
    public void onTextChanged(CharSequence query, int start, int before, int count) {
        // TextWatcher calls this before afterTextChanged, so onSearchFinished fires on every edit
        // ahead of the callbacks from afterTextChanged.
        searchListener.onSearchFinished();
    }

}
