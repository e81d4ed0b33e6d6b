/*
 * Deserializes a message list response whose summaries are OfflineDocCheckMessageSummaryImpl
 * records, storing the received array as given in the inherited field.
 */
package com.brivitra.inbasket.offlinedocumentationchecks;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public class OfflineDocCheckMessageListResponse extends LoadMessageList.Response<OfflineDocCheckMessageSummaryImpl> {

    @Override
    public void setMessageSummaries(OfflineDocCheckMessageSummaryImpl[] messageSummaries) {
        _messageSummaries = messageSummaries;
    }
}
