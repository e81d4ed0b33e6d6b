/*
 * Response record for loading the chart completion message list; the setter stores the
 * deserialized array, typed as ChartCompMessageSummary, in the inherited field.
 */
package com.brivitra.inbasket.chartcompletion;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public class ChartCompMessageListResponse extends LoadMessageList.Response<ChartCompMessageSummary> {

  @Override
  public void setMessageSummaries(ChartCompMessageSummary[] messageSummaries) {
    _messageSummaries = messageSummaries;
  }

}
