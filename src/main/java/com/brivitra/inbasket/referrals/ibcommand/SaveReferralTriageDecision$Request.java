package com.brivitra.inbasket.referrals.ibcommand;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;
import com.brivitra.inbasket.model.IBCommand;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.SaveReferralTriageDecision.Request")
public final class SaveReferralTriageDecision$Request implements Serializable {

  private String _messageID;

  private String _membership;

  private IBCommand _ibCommand;

  /**
   * Holds one entry per line of the typed comment.
   */
  private String[] _comment;

  /**
   * Stays null unless a real reason was picked; picking the hint entry clears it.
   */
  private GenericCategory _rejectReason;

  public SaveReferralTriageDecision$Request() {}

  public String[] getComment() {
    return _comment;
  }

  public IBCommand getIBCommand() {
    return _ibCommand;
  }

  public String getMembership() {
    return _membership;
  }

  public String getMessageID() {
    return _messageID;
  }

  /**
   * nullable - only set when a reject reason was selected.
   */
  public GenericCategory getRejectReason() {
    // Set by submitDecision only when the fragment holds a selected reason.
    return _rejectReason;
  }

  public void setComment(String[] value) {
    this._comment = value;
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

  public void setRejectReason(GenericCategory value) {
    this._rejectReason = value;
  }
}
