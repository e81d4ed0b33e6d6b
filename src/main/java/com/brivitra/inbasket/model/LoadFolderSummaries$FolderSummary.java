package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * All counts default to 0 when never set.
 */
@RecordClass(name = "Epic.Mobile.InBasket.FolderSummary")
public final class LoadFolderSummaries$FolderSummary implements Serializable {
  /**
   * Setters accept any int, including negatives. No relation between the counts is enforced, such
   * as high priority new not exceeding high priority total.
   */
  private int _deferredCount;
  private int _highPriorityMessageCount;
  private int _highPriorityNewMessageCount;
  private int _messageType;
  private String _messageTypeDef;
  private String _name;
  private int _newMessageCount;
  private int _totalMessageCount;

  /** Get the number of deferred messages in this folder. */
  public int getDeferredCount() {
    return _deferredCount;
  }

  /** Get the number of high priority messages in this folder. */
  public int getHighPriorityMessageCount() {
    return _highPriorityMessageCount;
  }

  /** Get the number of new high priority messages in this folder. */
  public int getHighPriorityNewMessageCount() {
    return _highPriorityNewMessageCount;
  }

  /**
   * Stored as an int but returned as its decimal string, for example 7 gives "7". The setter takes
   * an int, so the getter and setter types differ. Returns "0" until set.
   */
  @RecordProperty(local = true)
  public String getMessageType() {
    return Integer.toString(_messageType);
  }

  /** Get the string of the message type to be displayed. */
  public String getMessageTypeDef() {
    return _messageTypeDef;
  }

  /** Get the name of this folder. */
  public String getName() {
    return _name;
  }

  /** Get the number of new messages in this folder. */
  public int getNewMessageCount() {
    return _newMessageCount;
  }

  /** Get the total number of messages in this folder. */
  public int getTotalMessageCount() {
    return _totalMessageCount;
  }

  /** Set the number of deferred messages in this folder. */
  public void setDeferredCount(int value) {
    _deferredCount = value;
  }

  /** Set the number of high priority messages in this folder. */
  public void setHighPriorityMessageCount(int value) {
    _highPriorityMessageCount = value;
  }

  /** Set the number of new high priority messages in this folder. */
  public void setHighPriorityNewMessageCount(int value) {
    _highPriorityNewMessageCount = value;
  }

  /** Set the message type. */
  public void setMessageType(int value) {
    _messageType = value;
  }

  /** Set the string of the message type to be displayed. */
  public void setMessageTypeDef(String value) {
    _messageTypeDef = value;
  }

  /** Set the name of this folder. */
  public void setName(String value) {
    _name = value;
  }

  /** Set the number of new messages in this folder. */
  public void setNewMessageCount(int value) {
    _newMessageCount = value;
  }

  /** Set the total number of messages in this folder. */
  public void setTotalMessageCount(int value) {
    _totalMessageCount = value;
  }
}
