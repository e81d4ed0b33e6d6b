/*
 * Response record for the newer message list, whose summaries arrive as StaffMessageSummaryImpl
 * and are stored in the inherited array as given.
 */
package com.brivitra.inbasket.staff;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public class StaffMessageListResponse extends LoadMessageList.Response<StaffMessageSummaryImpl> {
	@Override
	public void setMessageSummaries(StaffMessageSummaryImpl[] messageSummaries) {
		_messageSummaries = messageSummaries;
	}
}
