package com.brivitra.inbasket.cccharts;

import com.brivitra.inbasket.model.InBasketMessage;

public interface CCChartsMessageSummary extends InBasketMessage {

  /**
   * Title of the tooltip for the message.
   * <p>
   * Non-null.
   */
  String getTooltipTitle();

  /**
   * Content of the tooltip.
   * <p>
   * Non-null.
   */
  String getTooltipContent();

  /**
   * May be empty; the list row then hides the sent-from text.
   */
  String getSentFromLabel();

  String getRoutingComments();

  /**
   * Label of the user that sent the message.
   */
  String getSentByLabel();

  /**
   * When true, the list row shows the unactionable icon.
   */
  boolean containsUnsupportedAttachments();


}
