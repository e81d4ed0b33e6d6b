/*
 * Carries one page of recipient search results and whether more exist beyond it, as read by the
 * recipient search command's callback.
 */
package com.brivitra.inbasket.ibsearch;

import java.util.ArrayList;

public class RecipientPage {

    private ArrayList<RecipientSearchResult> recipients;
    private boolean hasMore;

    public RecipientPage(ArrayList<RecipientSearchResult> recipients, boolean hasMore) {
        this.recipients = recipients;
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public ArrayList<RecipientSearchResult> getRecipients() {
        return recipients;
    }

}
