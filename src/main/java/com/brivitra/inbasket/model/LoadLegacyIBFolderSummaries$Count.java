package com.brivitra.inbasket.model;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;

/**
 * Each element named "Count" becomes one instance, which
 * LoadLegacyIBFolderSummaries$Response.setCount appends.
 */
@TransportService(transportName = "Count")
public class LoadLegacyIBFolderSummaries$Count implements Serializable {

  private int _msgCount;
  private int _deferredCount;
  /**
   * _msgType ("MsgType") and _messageType ("MessageType") are separate fields, each set
   * independently by the transport.
   */
  private String _msgType;
  private String _messageType;
  private int _msgTotal;
  private boolean _displayOverdue;
  private boolean _canSendMsg;
  private int _highPrtyTotal;
  private int _highPrtyUnread;

  public LoadLegacyIBFolderSummaries$Count() {}

  /**
   * Only the setters carry transport names. The getters are plain accessors.
   */
  public boolean canSendMsg() {
    return _canSendMsg;
  }

  public int getDeferredCount() {
    return _deferredCount;
  }

  public int getHighPrtyTotal() {
    return _highPrtyTotal;
  }

  public int getHighPrtyUnread() {
    return _highPrtyUnread;
  }

  /**
   * Always throws. setImageName discards its value, so there is nothing to return.
   */
  public String getImageName() {
    throw new UnsupportedOperationException("Do not use image name");
  }

  public String getMessageType() {
    return _messageType;
  }

  public int getMsgCount() {
    return _msgCount;
  }

  public int getMsgTotal() {
    return _msgTotal;
  }

  public String getMsgType() {
    return _msgType;
  }

  public boolean isDisplayOverdue() {
    return _displayOverdue;
  }

  @TransportProperty(transportName = "CanSendMsg")
  public void setCanSendMsg(boolean canSendMsg) {
    _canSendMsg = canSendMsg;
  }

  @TransportProperty(transportName = "DeferredCount")
  public void setDeferredCount(int deferredCount) {
    _deferredCount = deferredCount;
  }

  @TransportProperty(transportName = "DisplayOverdue")
  public void setDisplayOverdue(boolean displayOverdue) {
    _displayOverdue = displayOverdue;
  }

  @TransportProperty(transportName = "HighPrtyTotal")
  public void setHighPrtyTotal(int highPrtyTotal) {
    _highPrtyTotal = highPrtyTotal;
  }

  @TransportProperty(transportName = "HighPrtyUnread")
  public void setHighPrtyUnread(int highPrtyUnread) {
    _highPrtyUnread = highPrtyUnread;
  }

  /** Accepted from the transport but ignored. */
  @TransportProperty(transportName = "ImageName")
  public void setImageName(String imageName) {}

  @TransportProperty(transportName = "MessageType")
  public void setMessageType(String messageType) {
    _messageType = messageType;
  }

  @TransportProperty(transportName = "MsgCount")
  public void setMsgCount(int msgCount) {
    _msgCount = msgCount;
  }

  @TransportProperty(transportName = "MsgTotal")
  public void setMsgTotal(int msgTotal) {
    _msgTotal = msgTotal;
  }

  @TransportProperty(transportName = "MsgType")
  public void setMsgType(String msgtype) {
    _msgType = msgtype;
  }

}
