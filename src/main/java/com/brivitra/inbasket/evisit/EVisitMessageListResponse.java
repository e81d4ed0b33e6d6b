/*
 * Response record for loading the E-Visit message list, typing its summaries as EVisitSummaryImpl.
 */
package com.brivitra.inbasket.evisit;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

/**
 * LoadMessageList.Response class to store message loading information for E-Visit messages
 */

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public final class EVisitMessageListResponse extends LoadMessageList.Response<EVisitSummaryImpl> {
    @Override
    public void setMessageSummaries(EVisitSummaryImpl[] messageSummaries) {
        // Stores the array reference directly in the inherited field; no copy is made.
        _messageSummaries = messageSummaries;
    }
}
