package com.brivitra.inbasket.referrals.ibcommand;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.IBCommand;

import java.io.Serializable;

/**
 * Plain holder for the load request. The loader sets message ID, membership and command before it
 * sends it.
 */
@RecordClass(name = "Epic.Mobile.InBasket.LoadReferralTriageData.Request")
public final class LoadReferralTriageData$Request implements Serializable {

  private String _messageID;

  private String _membership;

  private IBCommand _ibCommand;

  public LoadReferralTriageData$Request() {}

  public IBCommand getIBCommand() {
    return _ibCommand;
  }

  public String getMembership() {
    return _membership;
  }

  public String getMessageID() {
    return _messageID;
  }

  public void setIBCommand(IBCommand value) {
    this._ibCommand = value;
  }

  public void setMembership(String value) {
    this._membership = value;
  }

  public void setMessageID(String value) {
    this._messageID = value;
  }
}
