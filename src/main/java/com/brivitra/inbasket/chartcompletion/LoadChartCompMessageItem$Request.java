package com.brivitra.inbasket.chartcompletion;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The record name must match the server's request record; a no-argument constructor plus setters
 * is kept so the class can be deserialized.
 */
@RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadChartCompletionMessageItemRequest")
public final class LoadChartCompMessageItem$Request implements Serializable {

  private String _messageID;
  private String _membership;

  public LoadChartCompMessageItem$Request() {
  }

  /**
   * Gets the membership.
   */
  public String getMembership() {
    return _membership;
  }

  /**
   * Gets the message ID.
   */
  public String getMessageID() {
    return _messageID;
  }

  /**
   * Sets the membership.
   *
   * @param membership
   */
  public void setMembership(String membership) {
    this._membership = membership;
  }

  /**
   * Sets the message ID.
   *
   * @param messageID
   */
  public void setMessageID(String messageID) {
    this._messageID = messageID;
  }

  /**
   * Convenience constructor; its arguments come in the reverse order of the getters.
   */
  public LoadChartCompMessageItem$Request(String messageID, String membership) {
    _messageID = messageID;
    _membership = membership;
  }

}
