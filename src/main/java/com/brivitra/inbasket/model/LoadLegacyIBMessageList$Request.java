package com.brivitra.inbasket.model;

import app.command.TransportProperty;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Shares its record name with LoadLegacyIBFolderSummaries$Request, but here requestType is a
 * String.
 */
@RecordClass(
  name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Request"
)
public final class LoadLegacyIBMessageList$Request implements Serializable {
  private String _requestType;
  private int _loadMore;
  private String _lastMsgDetails;

  public LoadLegacyIBMessageList$Request() {}

  /** Create a new request. */
  public LoadLegacyIBMessageList$Request(String requestType, int loadMore, String lastMessageDetails) {
    _requestType = requestType;
    _loadMore = loadMore;
    _lastMsgDetails = lastMessageDetails;
  }

  /** Gets the last message. */
  public String getLastMsgDetails() {
    return _lastMsgDetails;
  }

  /**
   * Gets which direction the messages are being loaded. Both 0 and 110 count as a first load.
   */
  public int getLoadMore() {
    return _loadMore;
  }

  /** Gets the request type. */
  public String getRequestType() {
    return _requestType;
  }

  /**
   * True only for 0 and 110. Every other value, including negatives, counts as a continuation. For
   * example, loadMore 110 gives true and 1 gives false.
   */
  @TransportProperty(local = true)
  public boolean isFirstLoad() {
    int loadMore = _loadMore;
    return loadMore == 0 || loadMore == 110;
  }

  /** Set the last message. */
  public void setLastMsgDetails(String value) {
    _lastMsgDetails = value;
  }

  /**
   * Sets which direction the messages are being loaded. Both 0 and 110 count as a first load.
   */
  public void setLoadMore(int value) {
    _loadMore = value;
  }

  /** Sets the request type. */
  public void setRequestType(String value) {
    _requestType = value;
  }

}
