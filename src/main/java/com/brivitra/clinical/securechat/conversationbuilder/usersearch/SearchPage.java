package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import com.brivitra.clinical.securechat.services.SearchUsers;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.Command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Represents all of the data needed to properly handle server-side paging for one search string and patient.
 */
public class SearchPage implements Serializable {

    /**
     * Tokens are derived from searchString in init, and the two are always set together.
     */
    private String[] searchTokens;
    private ArrayList<ChatSearchResult> results;
    private String searchString;
    private String patientId;
    private boolean dataRemaining;
    private String offset;

    /**
     * Constructs a page with an empty search string and patient.
     */
    public SearchPage() {
        results = new ArrayList<>();
        init("", "");
    }

    /**
     * Creates a page for the given search, seeded with the results of the previous page that match the search tokens.
     * @param newSearch
     *          The created search page should represent the results of a search with this search string.
     * @param newPatientId
     *          The created search page should represent a response from the server regarding this patient.
     * @param lastSearchPage
     *          The page in the stack that came directly before this one.
     */
    public SearchPage(String newSearch, String newPatientId, SearchPage lastSearchPage) {
        results = new ArrayList<>();
        init(newSearch, newPatientId);

        // Seeding keeps only earlier results that match this page's tokens, so a narrower search
        // shows something before the server replies.
        if (lastSearchPage != null) {
            appendFiltered(results, lastSearchPage.getResults(), true);
        }
    }

    public String getOffset() {
        return offset;
    }

    public String getPatientId() {
        return patientId;
    }


    /**
     * Returns an unmodifiable view of all of the results of this page.
     */
    public List<ChatSearchResult> getResults() {
        // The view cannot be modified by callers, but it still reflects later appends by
        // applyResponse.
        return Collections.unmodifiableList(results);
    }

    /**
     * Returns the search string represented by this page
     */
    public String getSearchString() {
        return searchString;
    }

    public boolean isDataRemaining() {
        return dataRemaining;
    }

    /**
     * Appends the entries of toFilter that are not yet in this page to parent, optionally only those matching the
     * search tokens.
     */
    private void appendFiltered(List<ChatSearchResult> parent, List<ChatSearchResult> toFilter, boolean applySearchFilter) {
        // A null list appends nothing. Entries whose key is already in this page are skipped.
        if (toFilter == null) { return; }
        HashSet<String> keys = collectKeys();
        for (ChatSearchResult result : toFilter) {
            boolean search = applySearchFilter && !matchesTokens(result);
            boolean visible = keys.contains(keyOf(result));
            if (!search && !visible) {
                parent.add(result);
            }
        }
    }

    /**
     * Gets all of the keys in this page
     */
    private HashSet<String> collectKeys() {
        HashSet<String> keys = new HashSet<>();
        for (ChatSearchResult result : this.results) {
            keys.add(keyOf(result));
        }
        return keys;
    }

    /**
     * Lowercases a given search string and splits it at word boundaries.
     */
    private String[] tokenize(String search) {
        // Splitting at "\\b" keeps separators as tokens: "john smith" becomes ["john", " ",
        // "smith"]. An empty search gives [""], which matches every name.
        return search.toLowerCase().split("\\b");
    }

    private String keyOf(ChatSearchResult result) {
        return (result != null && result.getChatUser() != null && result.getChatUser().getKey() != null) ?
               result.getChatUser().getKey() : "";
    }

    /**
     * Filter the search entry by its tokens.
     *
     * @return True iff the result matches all tokens in the page's search string.
     */
    private boolean matchesTokens(ChatSearchResult result) {
        // A search token matches when it is a prefix of some name token. Separator tokens such as
        // " " must also be found among the name's tokens.
        String name = (result != null && result.getChatUser() != null && result.getChatUser().getName() != null) ?
                      result.getChatUser().getName() : "";
        String[] resultTokens = tokenize(name);
        for (String searchString : searchTokens) {
            boolean found = false;
            for (String resultString : resultTokens) {
                if (resultString.startsWith(searchString)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private void init(String newSearchString, String newPatientId) {
        searchString = newSearchString;
        searchTokens = tokenize(newSearchString);
        patientId = newPatientId;
    }

    /**
     * A null search string is treated as "". The patient id must be equal too.
     */
    public boolean matchesSearch(String newSearchString, String newPatientId) {
        newSearchString = newSearchString == null ? "" : newSearchString;
        return searchString.equals(newSearchString) && patientId.equals(newPatientId);
    }


    public void applyResponse(Command<SearchUsers.Request, SearchUsers.Response> command) {
        SearchUsers.Response response = command.getResponse();
        // The token filter applies only when the request does not match this page. A page's own
        // response appends every new key.
        appendFiltered(
            results,
            response.getUsers(),
            !matchesSearch(command.getRequest().getSearchString(), command.getRequest().getPatientID())
        );
        // Each response overwrites the paging state rather than accumulating it.
        dataRemaining = response.getIsDataRemaining();
        offset = response.getOffset();
    }
}
