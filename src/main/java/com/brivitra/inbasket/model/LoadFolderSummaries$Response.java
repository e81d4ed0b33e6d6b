package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.HashMap;

/** Lists the inbasket folder summary info. */
@RecordClass(name = "Epic.Mobile.InBasket.LoadFolderSummaries.Response")
public final class LoadFolderSummaries$Response implements Serializable {
  /**
   * Arrays, maps and objects start null, so a response without them yields null rather than empty.
   */
  private LoadFolderSummaries$Notification _baseDeploymentWarning;
  private LoadFolderSummaries$FolderSummary[] _folderSummaries;
  /**
   * A HashMap is the type IBSummaryMetaData's constructor accepts. That constructor matches keys
   * ignoring case.
   */
  private HashMap<String, String> _legacyInBasketSettings;
  private HashMap<String, String> _legacyMessageTypeSettings;
  private LoadFolderSummaries$FolderSummarySettings _summarySettings;
  private boolean _supportBaton;
  private LoadFolderSummaries$FolderSummary[] _workstationOnlyFolderSummaries;

  /**
   * Stays 254 unless a payload or setSubjectLengthLimit overwrites it. The setter accepts any int,
   * including 0 or negatives.
   */
  private int _subjectLengthLimit = 254;

  public LoadFolderSummaries$Response() {}

  /** Gets the most important notification, as evaluated by the server. */
  public LoadFolderSummaries$Notification getBaseDeploymentWarning() {
    return _baseDeploymentWarning;
  }

  /** Gets the folder summaries of all folders available on the device. */
  public LoadFolderSummaries$FolderSummary[] getFolderSummaries() {
    return _folderSummaries;
  }

  @Deprecated
  public HashMap<String, String> getLegacyInBasketSettings() {
    return _legacyInBasketSettings;
  }

  @Deprecated
  public HashMap<String, String> getLegacyMessageTypeSettings() {
    return _legacyMessageTypeSettings;
  }

  /** The max allowed message subject length; defaults to 254. */
  public int getSubjectLengthLimit() {
    return _subjectLengthLimit;
  }

  /** Gets various settings for the summary/landing page of the inbasket. */
  public LoadFolderSummaries$FolderSummarySettings getSummarySettings() {
    return _summarySettings;
  }

  /** Gets whether the server supports baton membership. */
  public boolean getSupportBaton() {
    return _supportBaton;
  }

  /**
   * Gets a collection of information for the folders that are available only on workstation.
   */
  public LoadFolderSummaries$FolderSummary[] getWorkstationOnlyFolderSummaries() {
    return _workstationOnlyFolderSummaries;
  }

  /** Set the most important notification, as evaluated by the server. */
  public void setBaseDeploymentWarning(LoadFolderSummaries$Notification value) {
    _baseDeploymentWarning = value;
  }

  /** Set the folder summaries of all folders available on the device. */
  public void setFolderSummaries(LoadFolderSummaries$FolderSummary[] value) {
    // The array is stored by reference, not copied.
    _folderSummaries = value;
  }

  @Deprecated
  public void setLegacyInBasketSettings(HashMap<String, String> value) {
    _legacyInBasketSettings = value;
  }

  @Deprecated
  public void setLegacyMessageTypeSettings(HashMap<String, String> value) {
    _legacyMessageTypeSettings = value;
  }

  /** See {@link #getSubjectLengthLimit()}. */
  public void setSubjectLengthLimit(int value) {
    _subjectLengthLimit = value;
  }

  /** Sets various settings for the summary/landing page of the inbasket. */
  public void setSummarySettings(LoadFolderSummaries$FolderSummarySettings value) {
    _summarySettings = value;
  }

  /** Sets whether the server supports baton membership. */
  public void setSupportBaton(boolean value) {
    _supportBaton = value;
  }

  /**
   * Sets a collection of information for the folders that are available only on workstation.
   */
  public void setWorkstationOnlyFolderSummaries(LoadFolderSummaries$FolderSummary[] value) {
    _workstationOnlyFolderSummaries = value;
  }

}
