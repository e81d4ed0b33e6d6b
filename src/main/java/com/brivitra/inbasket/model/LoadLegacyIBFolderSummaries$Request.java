package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Shares its record name with LoadLegacyIBMessageList$Request, but here requestType is an int
 * rather than a String.
 */
@RecordClass(
  name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Request"
)
public class LoadLegacyIBFolderSummaries$Request implements Serializable {

  private String _lastMsgDetails;
  private int _loadMore;
  private int _requestType;

  public LoadLegacyIBFolderSummaries$Request() {}

  public String getLastMsgDetails() {
    return _lastMsgDetails;
  }

  public int getLoadMore() {
    return _loadMore;
  }

  public int getRequestType() {
    return _requestType;
  }

  public void setLastMsgDetails(String lastMsgDetails) {
    _lastMsgDetails = lastMsgDetails;
  }

  public void setLoadMore(int loadMore) {
    _loadMore = loadMore;
  }

  public void setRequestType(int requestType) {
    _requestType = requestType;
  }

}
