/*
 * Supplies the rows of a CC'd chart message list. Every row uses one layout and gets its holder
 * from the shared factory in CCChartsMessageViewHolder. The description joins status, priority and
 * the tooltip that createBackground builds, so the same tooltip text appears in both places.
 */
package com.brivitra.inbasket.cccharts;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.SummaryViewHolder;

import kotlin.text.StringsKt;

import java.util.List;

public final class CCChartsMessageAdapter extends SummaryAdapter<CCChartsMessageSummary> {

  /**
   * The tooltip has the title as its header, then the sent time under the sent label, then the
   * content text.
   */
  @Override
  protected TooltipStringBuilder createBackground(Context context, CCChartsMessageSummary summary, MessageListAdapterSettings settings) {
    TooltipStringBuilder tooltip = new TooltipStringBuilder(context);
    tooltip.prependHeader(summary.getTooltipTitle());
    tooltip.appendResourceLabeled(StringIds.sentLabel, summary.getSentInstant());
    tooltip.appendText(summary.getTooltipContent());
    return tooltip;
  }

  @Override
  protected String getDescription(Context context, CCChartsMessageSummary summary, MessageListAdapterSettings settings) {
    String statusText = InBasketTextUtils.getStatusText(summary.getRecipientStatus(), context);
    String priorityText = InBasketTextUtils.getPriorityText(summary.getPriority(), context);
    String tooltipText = createBackground(context, summary, settings).toString();
    StringBuilder builder = new StringBuilder();
    builder.append(statusText);
    builder.append(",\n");
    builder.append(priorityText);
    builder.append(",\n");
    // Each newline inside the tooltip also becomes ",\n". For example, status "Unread", priority
    // "High" and tooltip "A\nB" give "Unread,\nHigh,\nA,\nB".
    String tooltipLines = StringsKt.replace(tooltipText, "\n", ",\n", false);
    builder.append(tooltipLines);
    return builder.toString();
  }

  /**
   * The position is ignored, so every row uses the same layout.
   */
  @Override
  protected int getItemLayout(int position) {
    return LayoutIds2.ccChartsMessageItem;
  }

  @Override
  protected SummaryViewHolder.Factory<CCChartsMessageSummary> createViewHolderFactory() {
    return CCChartsMessageViewHolder.Companion.getCreator();
  }

  /**
   * The wildcard list is cast unchecked to the list type that SummaryAdapter takes.
   */
  public CCChartsMessageAdapter(EpicSettings settings, List<? extends CCChartsMessageSummary> messageSummaries, boolean displayPatient, boolean displayPriority, boolean allowSwipe) {
    super(settings, (List<CCChartsMessageSummary>) messageSummaries, displayPatient, displayPriority, allowSwipe);
  }
}
