package com.brivitra.inbasket.chartcompletion;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;

/**
 * Decline rules for chart completion. Both requirement levels are 0 until set, and the reasons
 * array is null until set.
 */
@RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadChartCompletionSettings.Response")
public final class LoadChartCompSettings$Response implements Serializable {

  private int _declineCommentRequirement;
  private int _declineReasonRequirement;
  private GenericCategory[] _declineReasons;

  public int getDeclineCommentRequirement() {
    return _declineCommentRequirement;
  }

  public int getDeclineReasonRequirement() {
    return _declineReasonRequirement;
  }

  public GenericCategory[] getDeclineReasons() {
    return _declineReasons;
  }

  public void setDeclineCommentRequirement(int declineCommentRequirement) {
    this._declineCommentRequirement = declineCommentRequirement;
  }

  public void setDeclineReasonRequirement(int declineReasonRequirement) {
    this._declineReasonRequirement = declineReasonRequirement;
  }

  public void setDeclineReasons(GenericCategory[] declineReasons) {
    this._declineReasons = declineReasons;
  }
}
