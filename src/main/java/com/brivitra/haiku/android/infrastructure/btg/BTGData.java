/*
 * Wraps a BTGDataEntity and exposes its check result, messages and settings through getters and
 * setters. Most setters write straight into the entity's BTGSettings object. The no-argument
 * constructor creates both the entity and its settings. The other constructor uses the given
 * entity as it is, so the settings setters then need its BTGSettings to be non-null. The
 * deprecated record and contact setters fold separate results and message lists into the single
 * CheckResult and Messages fields, so the value already there and the order of calls both change
 * the outcome.
 */
package com.brivitra.haiku.android.infrastructure.btg;

import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGDataEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGReasonEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGSettingsEntity;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RecordClass(name = "Epic.Mobile.Core.BTG.BTGData")
public class BTGData implements Serializable
{

  private final BTGDataEntity _btgDataEntity;

  public BTGData(BTGDataEntity btgDataEntity) {
    _btgDataEntity = btgDataEntity;
  }

  /**
   * Creates the settings object here so that setViewType, setBTGReasons and the other settings
   * setters can write into it right after construction.
   */
  public BTGData() {
    _btgDataEntity = new BTGDataEntity();
    _btgDataEntity.BTGSettings = new BTGSettingsEntity();
  }

  /**
   * Copies explanation requirement, value, name and description field by field into new entities.
   * A null or empty input gives an empty array, not null. Each reason must be non-null and needs a
   * reason category, because its getters read from that category.
   */
  private static BTGReasonEntity[] fromBTGReasonArray(BTGReason[] reasons) {
    if(reasons == null || reasons.length == 0) {
      return new BTGReasonEntity[0];
    }

    BTGReasonEntity[] btgReasons = new BTGReasonEntity[reasons.length];
    for (int i = 0, length = btgReasons.length; i < length; i++) {
      btgReasons[i] = new BTGReasonEntity();
      btgReasons[i].ExplanationRequirement = reasons[i].getExplanationRequirement();
      btgReasons[i].Value = reasons[i].getValue();
      btgReasons[i].Name = reasons[i].getName();
      btgReasons[i].Description = reasons[i].getDescription();
    }

    return btgReasons;
  }

  public BTGCheckResult getCheckResult() {
    return _btgDataEntity.CheckResult;
  }

  @RecordProperty(local = true)
  public BTGSettingsEntity getBTGSettings() {
    return _btgDataEntity.BTGSettings;
  }

  public String[] getMessages() {
    return _btgDataEntity.Messages;
  }

  public String getViewType() {
    // Reads through BTGSettings, so this throws if the settings were replaced with null via
    // setBTGSettings or the entity constructor.
    return _btgDataEntity.BTGSettings.ViewType;
  }

  public void setBTGReasons(BTGReason[] btgReasons) {
    _btgDataEntity.BTGSettings.BTGReasons = fromBTGReasonArray(btgReasons);
  }

  @RecordProperty(local = true)
  public void setBTGSettings(BTGSettingsEntity value) {
    _btgDataEntity.BTGSettings = value;
  }

  public void setCheckResult(BTGCheckResult value) {
    _btgDataEntity.CheckResult = value;
  }

  public void setDefaultExplanationRequirement(BTGRequirement defaultExplanationRequirement) {
    _btgDataEntity.BTGSettings.DefaultExplanationRequirement = defaultExplanationRequirement;
  }

  public void setDefaultReasonRequirement(BTGRequirement defaultReasonRequirement) {
    _btgDataEntity.BTGSettings.DefaultReasonRequirement = defaultReasonRequirement;
  }

  public void setInappropriateWarningMessage(String inappropriateWarningMessage) {
    _btgDataEntity.BTGSettings.InappropriateWarningMessage = inappropriateWarningMessage;
  }

  public void setLegalWarningMessage(String legalWarningMessage) {
    _btgDataEntity.BTGSettings.LegalWarningMessage = legalWarningMessage;
  }

  public void setMessages(String[] value) {
    _btgDataEntity.Messages = value;
  }

  public void setViewType(String viewType) {
    _btgDataEntity.BTGSettings.ViewType = viewType;
  }

  @Deprecated
  private BTGCheckResult legacyCalculateBTGCheckResult(BTGCheckResult first, BTGCheckResult second)
  {
    if (first == null)
    {
      return second;
    }
    else if (first == BTGCheckResult.Inappropriate || second == BTGCheckResult.Inappropriate)
    {
      return BTGCheckResult.Inappropriate;
    }
    else if (first == BTGCheckResult.BreakTheGlass || second == BTGCheckResult.BreakTheGlass)
    {
      return BTGCheckResult.BreakTheGlass;
    }
    else if (first == BTGCheckResult.Appropriate && second == BTGCheckResult.Appropriate)
    {
      return BTGCheckResult.Appropriate;
    }
    else
    {
      return BTGCheckResult.Unsupported;
    }
  }

  /**
   * {@link BTGData#setCheckResult(BTGCheckResult)}
   */
  @Deprecated
  public void setRecordBTG(BTGCheckResult patientBTG) {
    // Merges with whatever CheckResult already holds, so calling this before or after
    // setContactBTG gives the same precedence-based result.
    _btgDataEntity.CheckResult = legacyCalculateBTGCheckResult(_btgDataEntity.CheckResult, patientBTG);
  }

  /**
   * {@link BTGData#setCheckResult(BTGCheckResult)}
   */
  @Deprecated
  public void setContactBTG(BTGCheckResult encounterBTG) {
    _btgDataEntity.CheckResult = legacyCalculateBTGCheckResult(_btgDataEntity.CheckResult, encounterBTG);
  }

  /**
   * {@link BTGData#setMessages(String[])}
   */
  @Deprecated
  private void legacyAddAllMessages(String[] messages) {
    // Appends the new messages to the existing ones rather than replacing them. A null existing
    // array counts as empty and a null argument adds nothing, but Messages is always non-null
    // afterwards. For example, ["a"] plus ["b","c"] gives ["a","b","c"].
    List<String> messageList;
    if (_btgDataEntity.Messages == null) {
      messageList = new ArrayList<String>();
    } else {
      messageList = new ArrayList<String>(Arrays.asList(_btgDataEntity.Messages));
    }
    if (messages != null) {
      messageList.addAll(Arrays.asList(messages));
    }
    _btgDataEntity.Messages = messageList.toArray(new String[messageList.size()]);
  }

  /**
   * {@link BTGData#setMessages(String[])}
   */
  @Deprecated
  public void setRecordMessages(String[] returnMessages) {
    // Record and contact messages share one list, so the calling order sets their order in
    // Messages.
    legacyAddAllMessages(returnMessages);
  }

  /**
   * {@link BTGData#setMessages(String[])}
   */
  @Deprecated
  public void setContactMessages(String[] returnMessages) {
    legacyAddAllMessages(returnMessages);
  }

}
