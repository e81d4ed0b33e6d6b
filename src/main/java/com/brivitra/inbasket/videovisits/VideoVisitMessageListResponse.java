/*
 * Serialization record for the message list response; setMessageSummaries stores the given video
 * visit summary array directly in the inherited _messageSummaries field, without copying.
 */
package com.brivitra.inbasket.videovisits;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public final class VideoVisitMessageListResponse extends LoadMessageList.Response<VideoVisitMessageSummary> {

    @Override
    public void setMessageSummaries(VideoVisitMessageSummary[] msgSummaries) {
        super._messageSummaries = msgSummaries;
    }
}
