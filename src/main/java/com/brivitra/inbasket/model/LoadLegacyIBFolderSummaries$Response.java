package com.brivitra.inbasket.model;

import app.command.TransportProperty;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(
  name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Response"
)
public class LoadLegacyIBFolderSummaries$Response implements Serializable {

  private ArrayList<LoadLegacyIBFolderSummaries$Count> _counts;
  private IBSummaryMetaData _metaData;
  /**
   * Fixed at 254. Unlike LoadFolderSummaries$Response, no setter can change it.
   */
  private static final int _subjectLengthLimit = 254;

  public LoadLegacyIBFolderSummaries$Response() {
    _counts = new ArrayList<LoadLegacyIBFolderSummaries$Count>();
  }

  /** Gets all message types and their counts. */
  public ArrayList<LoadLegacyIBFolderSummaries$Count> getCounts() {
    return _counts;
  }

  /** Gets meta data used to present the initial view. */
  public IBSummaryMetaData getMetaData() {
    return _metaData;
  }

  /**
   * Called once per "Count" element. It appends rather than replaces, so duplicates and nulls are
   * kept in arrival order.
   */
  @TransportProperty(transportName = "Count")
  public void setCount(LoadLegacyIBFolderSummaries$Count count) {
    if (_counts == null) {
      _counts = new ArrayList<LoadLegacyIBFolderSummaries$Count>();
    }

    _counts.add(count);
  }

  @TransportProperty(transportName = "MetaData")
  public void setMetaData(IBSummaryMetaData metaData) {
    _metaData = metaData;
  }

  /** Gets the max allowed message subject length. */
  @TransportProperty(local = true)
  public int getSubjectLengthLimit() {
    return _subjectLengthLimit;
  }

}
