package com.brivitra.inbasket.ibsearch;

import com.brivitra.communication.CommandError;

import java.util.ArrayList;

/**
 * Receives the outcome of the search that a SearchRequestFragment runs for its parent fragment.
 */
public interface SearchCallback {
    void onRecipientsFound(ArrayList<RecipientSearchResult> page, boolean hasMore, String searchText, SearchTerm.SearchType searchType, SearchRequestFragment fragment);

    void onSearchFailed(SearchRequestFragment fragment, CommandError fault);
}
