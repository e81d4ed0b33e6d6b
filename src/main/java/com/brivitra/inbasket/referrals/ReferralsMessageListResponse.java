/*
 * Types the message-list response for referrals so its summaries are ReferralMessageSummary
 * objects; the setter stores the given array directly in the inherited field.
 */
package com.brivitra.inbasket.referrals;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public final class ReferralsMessageListResponse extends LoadMessageList.Response<ReferralMessageSummary> {

    @Override
    public void setMessageSummaries(ReferralMessageSummary[] messageSumaries) {
        _messageSummaries = messageSumaries;
    }
}
