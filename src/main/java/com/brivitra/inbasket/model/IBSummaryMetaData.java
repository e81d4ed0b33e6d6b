/*
 * Holds summary metadata loaded either from a string map or through annotated setters that the
 * transport layer binds by name. The map constructor matches each key case-insensitively against
 * four of the name constants and drops any other key, parsing the two flag values as booleans.
 * Annotated getters expose values under the same constant names, so each constant is both a map
 * key and a transport property name.
 */
package com.brivitra.inbasket.model;

import app.command.TransportService;
import app.command.TransportProperty;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The class is published under the transport name MetaData, and the annotated members below map to
 * the string constants declared next.
 */
@TransportService(transportName = "MetaData")
@Deprecated
public class IBSummaryMetaData implements Serializable {
  /**
   * Renaming any of these constants changes both the accepted map key and the transport property
   * name at once.
   */
  private static final String MYCHART_BRANDNAME = "MyChartBrandName";
  private static final String MYCHART_INSTALLED = "MyChartInstalled";
  private static final String CAN_UNRELEASE_RESULTS = "CanUnreleaseResults";
  private static final String HAS_BANNER = "HasBanner";
  private static final String BANNER = "Banner";
  private static final String MESSAGE_TYPE_SETTINGS = "messageTypeSettings";
  private static final String RESTRICTED_CMD_SETTINGS = "restrictedCmdSettings";
  private static final String RESTRICTED_WARNING_MSG = "restrictedWarningMsg";
  private static final String SUPPORTS_CHANGE_STATUS_VALIDATION = "supportsChangeStatusVal";

  private boolean _myChartInstalled;
  private boolean _hasBanner;
  private boolean _canUnreleaseResults;
  private String _banner;
  private String _myChartBrandName;
  private String _messageTypeSettings;
  private String _restrictedCmdSettings;

  /**
   * Both flags are set false explicitly; every string field stays null until a setter or map entry
   * fills it.
   */
  public IBSummaryMetaData() {
    _myChartInstalled = false;
    _canUnreleaseResults = false;
  }

  /**
   * A null key throws NullPointerException in setMetaDataElement; for example, an entry
   * "canunreleaseresults" to "true" still matches because the comparison ignores case, and sets
   * the flag.
   */
  public IBSummaryMetaData(HashMap<String, String> bopMap) {
    for (Map.Entry<String, String> entry : bopMap.entrySet()) {
      setMetaDataElement(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Only the brand name, installed flag, unrelease flag and message type settings are read here;
   * banner, has-banner and restricted settings keys fall through with no effect.
   */
  private void setMetaDataElement(String key, String value) {
    if (key.equalsIgnoreCase(MYCHART_BRANDNAME)) {
      _myChartBrandName = value;
    } else if (key.equalsIgnoreCase(MYCHART_INSTALLED)) {
      // The flag parse passes false as its fallback argument.
      _myChartInstalled = DateSerialUtil.parseBoolean(value, false);
    } else if (key.equalsIgnoreCase(CAN_UNRELEASE_RESULTS)) {
      _canUnreleaseResults = DateSerialUtil.parseBoolean(value, false);
    } else if (key.equalsIgnoreCase(MESSAGE_TYPE_SETTINGS)) {
      _messageTypeSettings = value;
    }
  }

  @TransportProperty
  public String getBanner() {
    return _banner;
  }

  /**
   * The getter and setter share one transport name, so the value written in is the value sent
   * back.
   */
  @TransportProperty(transportName = CAN_UNRELEASE_RESULTS)
  public boolean getCanUnreleaseResults() {
    return _canUnreleaseResults;
  }

  /**
   * This getter carries no TransportProperty annotation, unlike its setter.
   */
  public String getMessageTypeSettings() {
    return _messageTypeSettings;
  }

  @TransportProperty(transportName = MYCHART_BRANDNAME)
  public String getMyChartBrandName() {
    return _myChartBrandName;
  }

  @TransportProperty(transportName = MYCHART_INSTALLED)
  public boolean getMyChartInstalled() {
    return _myChartInstalled;
  }

  /**
   * This getter carries no TransportProperty annotation either, while its setter does.
   */
  public String getRestrictedCmdSettings() {
    return _restrictedCmdSettings;
  }

  public String getRestrictedWarningMsg() {
    throw new UnsupportedOperationException();
  }

  @TransportProperty(transportName = BANNER)
  public void setBanner(String banner) {
    _banner = banner;
  }

  @TransportProperty(transportName = CAN_UNRELEASE_RESULTS)
  public void setCanUnreleaseResults(boolean canUnreleaseResults) {
    _canUnreleaseResults = canUnreleaseResults;
  }

  @TransportProperty(transportName = HAS_BANNER)
  public void setHasBanner(boolean hasBanner) {
    _hasBanner = hasBanner;
  }

  @TransportProperty(transportName = MESSAGE_TYPE_SETTINGS)
  public void setMessageTypeSettings(String messageTypeSettings) {
    _messageTypeSettings = messageTypeSettings;
  }

  @TransportProperty(transportName = MYCHART_BRANDNAME)
  public void setMyChartBrandName(String myChartBrandName) {
    _myChartBrandName = myChartBrandName;
  }

  @TransportProperty(transportName = MYCHART_INSTALLED)
  public void setMyChartInstalled(boolean myChartInstalled) {
    _myChartInstalled = myChartInstalled;
  }

  @TransportProperty(transportName = RESTRICTED_CMD_SETTINGS)
  public void setRestrictedCmdSettings(String restrictedCmdSettings) {
    _restrictedCmdSettings = restrictedCmdSettings;
  }

  /** Accepted from the transport but ignored. */
  @TransportProperty(transportName = SUPPORTS_CHANGE_STATUS_VALIDATION)
  public void setSupportsChangeStatusValidation(boolean supportsChangeStatusValidation) {}

  /** Accepted from the transport but ignored. */
  @TransportProperty(transportName = RESTRICTED_WARNING_MSG)
  public void setRestrictedWarningMsg(String warningMsg) {}
}
