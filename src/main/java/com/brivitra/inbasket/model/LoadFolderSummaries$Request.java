package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/** Lists the inbasket folder summary info. */
@RecordClass(name = "Epic.Mobile.InBasket.LoadFolderSummaries.Request")
public final class LoadFolderSummaries$Request implements Serializable {
  /**
   * Null until set. The same array reference is stored and returned, so later changes by the
   * caller are visible here.
   */
  private String _messageTypes[];

  public LoadFolderSummaries$Request() {}

  /** Gets the message type IDs that the client is requesting counts for. */
  public String[] getMessageTypes() {
    return _messageTypes;
  }

  /** Sets the message type IDs that the client is requesting counts for. */
  public void setMessageTypes(String[] value) {
    _messageTypes = value;
  }

}
