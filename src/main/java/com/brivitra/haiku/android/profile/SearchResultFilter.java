/*
 * Pairs one search result with the visibility rules for records: a hideAll flag that hides
 * everything, and a set of individually hidden keys.
 */
package com.brivitra.haiku.android.profile;

import com.brivitra.haiku.android.profile.command.SearchResult;

import java.io.Serializable;
import java.util.HashSet;

public class SearchResultFilter implements Serializable {
    private SearchResult searchResult;
    private final HashSet<String> hiddenKeys;
    private boolean hideAll;
    private boolean includeRelated;

    public SearchResultFilter(SearchResult result, final HashSet<String> hiddenKeys, boolean hideAll, boolean includeRelated) {
        searchResult = result;
        this.hiddenKeys = hiddenKeys;
        this.hideAll = hideAll;
        this.includeRelated = includeRelated;
    }

    private boolean isHiddenKey(String key) {
        return hiddenKeys.contains(key);
    }

    public boolean isVisible(String recordINI, String recordID) {
        // A key joins the record INI and ID with a semicolon, so INI "A" and ID "7" are looked up
        // as "A;7"; hideAll overrides the set.
        return !hideAll && !isHiddenKey(recordINI + ";" + recordID);
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    public boolean isIncludeRelated() { return includeRelated; }

    public boolean matchesRecord(String recordINI, String recordID) {
        // Both arguments must be non-null, because equals is called on each of them.
        return recordINI.equals(searchResult.getRecordINI()) && recordID.equals(searchResult.getRecordID());
    }
}
