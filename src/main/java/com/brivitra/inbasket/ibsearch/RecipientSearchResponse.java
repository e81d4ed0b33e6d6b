/*
 * One accessor through which the recipient search reads any response's results.
 */
package com.brivitra.inbasket.ibsearch;

import java.util.ArrayList;

public interface RecipientSearchResponse {
    ArrayList<RecipientSearchResult> getRecipientSearchResults();
}
