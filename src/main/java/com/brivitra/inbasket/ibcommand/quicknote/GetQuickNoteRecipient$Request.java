package com.brivitra.inbasket.ibcommand.quicknote;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request record that names the message and membership whose quick note recipients are wanted.
 */
@RecordClass(name = "Epic.Mobile.InBasket.GetQuickNoteRecipient.Request")
public final class GetQuickNoteRecipient$Request implements Serializable
{
  public String getMembership()
  {
    return _membership;
  }

  public String getMessageID()
  {
    return _messageID;
  }

  public void setMembership(String value)
  {
    this._membership = value;
  }

 
  public void setMessageID(String value)
  {
    this._messageID = value;
  }

  
  private String _membership;
  
  private String _messageID;
}
