package com.brivitra.inbasket.chartcompletion;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Carries no fields; the record name alone identifies the request.
 */
@RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadChartCompletionSettings.Request")
public final class LoadChartCompSettings$Request implements Serializable {
  public LoadChartCompSettings$Request() {
  }
}
