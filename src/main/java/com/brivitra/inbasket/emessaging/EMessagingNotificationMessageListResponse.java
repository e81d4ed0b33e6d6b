/*
 * Message-list response record bound to eMessaging notification summaries, so the deserialized
 * array holds EMessagingNotificationSummary items.
 */
package com.brivitra.inbasket.emessaging;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public final class EMessagingNotificationMessageListResponse
        extends LoadMessageList.Response<EMessagingNotificationSummary> {
    @Override
    public void setMessageSummaries(
            EMessagingNotificationSummary[] messageSummaries) {
        // Keeps the given array reference in the inherited field without copying it, so later
        // writes to that array show through.
        _messageSummaries = messageSummaries;
    }
}
