/*
 * A search text paired with the kind of recipient it targets; parse derives the kind from a
 * one-letter prefix.
 */
package com.brivitra.inbasket.ibsearch;

import java.io.Serializable;

public class SearchTerm implements Serializable {

    private String searchText;
    private SearchType type;

    public SearchTerm(String searchText, SearchType type) {
        this.searchText = searchText;
        this.type = type;
    }

    /**
     * The prefix is one letter and a space, matched case-insensitively after trimming. For
     * example, "p Smith" gives text "Smith" of type Pool, and the text keeps its original case. An
     * unrecognised letter, or input of two characters or fewer, gives a User search over the whole
     * untrimmed term.
     */
    public static SearchTerm parse(String term) {

        String normalized = term.toUpperCase().trim();

        if (normalized.length() > 2 && normalized.charAt(1) == ' ') {
            switch (normalized.charAt(0)) {
                case 'X':
                    return new SearchTerm(term.trim().substring(2), SearchType.ExcludedUser);
                case 'P':
                    return new SearchTerm(term.trim().substring(2), SearchType.Pool);
                case 'A':
                    return new SearchTerm(term.trim().substring(2), SearchType.Adhoc);
                case 'C':
                    return new SearchTerm(term.trim().substring(2), SearchType.Class);
            }
        }

        return new SearchTerm(term, SearchType.User);
    }

    public String getText() {
        return searchText;
    }

    public SearchType getType() {
        return type;
    }
    
    /**
     * parse never produces All.
     */
    public enum SearchType {
        User,
        Pool,
        Class,
        ExcludedUser,
        Adhoc,
        All
    }
}
