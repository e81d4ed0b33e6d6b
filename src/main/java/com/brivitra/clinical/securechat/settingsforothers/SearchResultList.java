/*
 * Keeps paged search results in a list that is only created on the first add, so an empty instance
 * reports size zero and returns null for any index. Results are appended with add and dropped with
 * remove. The getter hands out the list itself, and the setter stores the given list in its place.
 */
package com.brivitra.clinical.securechat.settingsforothers;

import com.brivitra.clinical.securechat.core.j.PagedModel;
import com.brivitra.haiku.android.profile.command.SearchResult;

import java.util.ArrayList;

public class SearchResultList extends PagedModel<SearchResult> {

    private ArrayList<SearchResult> results;

    @Override
    public int getSize() {
        if (results == null) {
            return 0;
        }

        return results.size();
    }

    public void add(final SearchResult result) {
        if (results == null) {
            results = new ArrayList<>();
        }

        results.add(result);
    }

    @Override
    public SearchResult getElement(int i) {
        // An index at or past the current size, or any index before the first add, yields null
        // instead of reaching the list.
        if (results != null && i < results.size()) {
            return results.get(i);
        }
        return null;
    }

    public ArrayList<SearchResult> getResults() {
        return results;
    }

    public void remove(final SearchResult result){
        if (results == null) {
            return;
        }
        results.remove(result);

    }

    public void setResults(ArrayList<SearchResult> results) {
        this.results = results;
    }
}
