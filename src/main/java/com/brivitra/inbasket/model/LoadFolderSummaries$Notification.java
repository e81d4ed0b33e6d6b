package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Type is a plain int. No set of allowed values is checked here, and it defaults to 0.
 */
@RecordClass(name = "Epic.Mobile.InBasket.Notification")
public final class LoadFolderSummaries$Notification implements Serializable {
  private String _message;
  private String _title;
  private int _type;

  public LoadFolderSummaries$Notification() {}

  /** Get the message of this notification. */
  public String getMessage() {
    return _message;
  }

  /** Get the title of this notification. */
  public String getTitle() {
    return _title;
  }

  /** Get the type of this notification. */
  public int getType() {
    return _type;
  }

  /** Set the message of this notification. */
  public void setMessage(String value) {
    _message = value;
  }

  /** Set the title of this notification. */
  public void setTitle(String value) {
    _title = value;
  }

  /** Set the type of this notification. */
  public void setType(int value) {
    _type = value;
  }
}
