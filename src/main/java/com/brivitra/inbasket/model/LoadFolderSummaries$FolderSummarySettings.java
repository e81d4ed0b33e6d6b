package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.ComposerPatientBanner;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.FolderSummarySettings")
public final class LoadFolderSummaries$FolderSummarySettings implements Serializable {
  private boolean _canComposeStaffMessage;
  private String _myChartBrandName;
  private int _incrementLoadCount;
  private ComposerPatientBanner _patientBanner;

  public LoadFolderSummaries$FolderSummarySettings() {}

  /** Create a new settings object. */
  public LoadFolderSummaries$FolderSummarySettings(boolean canComposeStaffMessage, int incrementLoadCount) {
    _canComposeStaffMessage = canComposeStaffMessage;
    _incrementLoadCount = incrementLoadCount;
  }

  public boolean getCanComposeStaffMessage() {
    return _canComposeStaffMessage;
  }

  public int getIncrementLoadCount() {
    return _incrementLoadCount;
  }

  /** The brand name the client displays for MyChart. */
  public String getMyChartBrandName() {
    return _myChartBrandName;
  }

  public ComposerPatientBanner getPatientBanner() {
    return _patientBanner;
  }

  /**
   * Returns "" rather than null when no banner exists.
   */
  public String getPatientBannerMessage() {
    return _patientBanner != null ? _patientBanner.getMessage() : "";
  }

  /**
   * Returns false when no banner exists.
   */
  public boolean getShowPatientBanner() {
    return _patientBanner != null && _patientBanner.getShowBanner();
  }

  public void setCanComposeStaffMessage(boolean value) {
    _canComposeStaffMessage = value;
  }

  public void setIncrementLoadCount(int value) {
    _incrementLoadCount = value;
  }

  /**
   * See {@link #getMyChartBrandName()}.
   *
   * @see #getMyChartBrandName()
   */
  public void setMyChartBrandName(String value) {
    _myChartBrandName = value;
  }

  public void setPatientBanner(ComposerPatientBanner value) {
    _patientBanner = value;
  }

  /**
   * The first call creates a type 0 banner, so setting only the message or only the flag still
   * yields a banner. A later setPatientBanner replaces it, and null removes both values.
   */
  public void setPatientBannerMessage(String value) {
    if (_patientBanner == null) {
      _patientBanner = new ComposerPatientBanner();
      _patientBanner.setType(0);
    }
    _patientBanner.setMessage(value);
  }

  public void setShowPatientBanner(boolean value) {
    if (_patientBanner == null) {
      _patientBanner = new ComposerPatientBanner();
      _patientBanner.setType(0);
    }
    _patientBanner.setShowBanner(value);
  }

}
