/*
 * Declares the read-only view of an in-basket message used for chart completion: its status,
 * deficiency name, count and type, the action-due text, and whether action may be taken.
 */
package com.brivitra.inbasket.chartcompletion;

import com.brivitra.inbasket.ibcommand.himactions.DeficiencyType;
import com.brivitra.inbasket.model.InBasketMessage;

/**
 * A chart completion message with its deficiency details.
 */
public interface ChartCompMessage extends InBasketMessage {
  String getStatusName();
  String getDeficiencyName();
  int getDeficiencyCount();
  String getActionDue();
  Boolean getCanTakeAction();
  DeficiencyType getDeficiencyType();
}
