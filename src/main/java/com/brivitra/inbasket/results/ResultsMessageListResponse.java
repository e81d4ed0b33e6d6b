/*
 * Response record for loading the results message list. setMessageSummaries stores the given array
 * reference directly in the inherited _messageSummaries.
 */
package com.brivitra.inbasket.results;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public class ResultsMessageListResponse extends LoadMessageList.Response<ResultsMessageSummaryImpl> {
    @Override
    public void setMessageSummaries(final ResultsMessageSummaryImpl[] messageSummaries) {
        _messageSummaries = messageSummaries;
    }
}
