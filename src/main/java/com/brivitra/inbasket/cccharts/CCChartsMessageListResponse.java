/*
 * Typed response record for the LoadMessageList call; deserialization hands the CC'd chart
 * summaries to this setter, which stores the array as given.
 */
package com.brivitra.inbasket.cccharts;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public final class CCChartsMessageListResponse extends LoadMessageList.Response<CCChartsMessageSummaryImpl> {
  @Override
  public void setMessageSummaries(CCChartsMessageSummaryImpl[] value) {
    _messageSummaries = value;
  }
}
