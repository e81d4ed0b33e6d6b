/*
 * A chart completion message that fills its deficiency fields from the additional summary map
 * passed to processAdditionalSummaryInformation. Each getter then returns the value stored there,
 * so the getters hold their defaults until that method has run.
 */
package com.brivitra.inbasket.chartcompletion;

import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.ibcommand.himactions.DeficiencyType;
import com.brivitra.inbasket.model.AbstractInBasketMessage;
import com.brivitra.util.EnumUtil;

import java.io.Serializable;
import java.util.HashMap;

public class ChartCompMessageSummary extends AbstractInBasketMessage implements Serializable, ChartCompMessage {

  private String deficiencyName;
  private String statusName;
  private int deficiencyCount;
  private String actionDue;
  private boolean canTakeAction;
  private DeficiencyType deficiencyType;

  @Override
  public String getActionDue() {
    return actionDue;
  }

  @Override
  public int getDeficiencyCount() {
    return deficiencyCount;
  }

  @Override
  public String getDeficiencyName() {
    return deficiencyName;
  }

  @Override
  public String getStatusName() {
    return statusName;
  }

  @RecordProperty(local = true)
  @Override
  protected void processAdditionalSummaryInformation(HashMap<String, String> additionalSummaryInformation) {
    deficiencyName = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get("DeficiencyName"));
    statusName = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get("DeficiencyStatusName"));
    String deficiencyCountValue = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get("DeficiencyCount"));
    // An empty count string gives 0; otherwise the text is parsed, so "3" gives 3, and non-numeric
    // text makes Integer.parseInt throw NumberFormatException.
    deficiencyCount = deficiencyCountValue.isEmpty() ? 0 : Integer.parseInt(deficiencyCountValue);
    actionDue = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get("ActionDueDateTime"));
    // Only the exact string "1" sets the flag; "0", "true" or any other text leaves canTakeAction
    // false.
    canTakeAction = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get("CanTakeAction")).equals("1");
    // The DeficiencyType entry is parsed as an integer and looked up among the enum values, with
    // HIMDeficiencyTypeNone passed as the fallback for a code that matches no constant.
    deficiencyType = EnumUtil.findByValueOrDefault(DeficiencyType.class, Integer.parseInt(additionalSummaryInformation.get("DeficiencyType")), DeficiencyType.HIMDeficiencyTypeNone);
  }

  @Override
  public Boolean getCanTakeAction() {
    // The primitive field is autoboxed to fit the interface's Boolean return type, so this getter
    // never returns null.
    return canTakeAction;
  }

  @Override
  public DeficiencyType getDeficiencyType() {
    return deficiencyType;
  }
}
