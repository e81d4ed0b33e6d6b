package com.brivitra.inbasket.referrals.ibcommand;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.Alertable;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.SaveReferralTriageDecision.Response")
public final class SaveReferralTriageDecision$Response implements Serializable {

  /***
   * Gets/Sets an {@link com.brivitra.inbasket.model.Alertable Alertable}. This
   * is used as a sentinel value to detect errors that occur during processing of the Command
   */
  private Alertable _error;

  public SaveReferralTriageDecision$Response() {}

  /***
   * Gets/Sets an {@link com.brivitra.inbasket.model.Alertable Alertable}. This
   * is used as a sentinel value to detect errors that occur during processing of the Command
   */
  public Alertable getError() {
    // Null on success. A non-null error makes the decision fragment show an alert and keep the
    // screen open.
    return _error;
  }

  /**
   * Sets the {@link Alertable alertable} that details an error that occurred while completing this Command.
   */
  public void setError(Alertable value) {
    this._error = value;
  }
}
