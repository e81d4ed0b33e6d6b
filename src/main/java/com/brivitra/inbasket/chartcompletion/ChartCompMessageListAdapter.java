/*
 * Supplies the chart completion message list with its item layout, its deficiency view holders and
 * the text for each message. createBackground puts the patient name, status, deficiency title, due
 * text and sent time into a tooltip builder. getDescription puts status, priority and an optional
 * overdue label in front of that same background text, which gives a comma-separated description.
 */
package com.brivitra.inbasket.chartcompletion;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ibcommand.himactions.DeficiencyType;

import java.util.List;

public class ChartCompMessageListAdapter extends SummaryAdapter<ChartCompMessage> {

  public ChartCompMessageListAdapter(EpicSettings epicSettings, List<ChartCompMessage> messages, boolean usePillLabels,
                            boolean keepReference, final boolean showNewIndicator) {
    super(epicSettings, messages, usePillLabels, keepReference, showNewIndicator);
  }

  @Override
  protected int getItemLayout(int viewType) {
    return LayoutIds2.chartCompMessageListItem;
  }

  @Override
  protected SummaryViewHolder.Factory<ChartCompMessage> createViewHolderFactory() {
    return DeficiencyViewHolder.CREATOR;
  }

  @Override
  protected TooltipStringBuilder createBackground(Context context, ChartCompMessage message,
                                                  MessageListAdapterSettings settings) {
    TooltipStringBuilder background = new TooltipStringBuilder(context);

    background.prependHeader(message.getPatientName());

    // Status, title and due text are added with a null label, so they appear as bare values; only
    // the sent instant gets a label resource.
    background.appendLabeled(null, message.getStatusName());
    background.appendLabeled(null, DeficiencyViewHolder.buildTitle(message));
    background.appendLabeled(null, message.getActionDue());
    background.appendResourceLabeled(StringIds.sentLabel, message.getSentInstant());

    // Only the unsupported deficiency type adds an extra line of resource text; every other type
    // leaves the background with the entries above.
    if (message.getDeficiencyType() == DeficiencyType.HIMDeficiencyTypeUnsupported) {
      background.appendResource(StringIds.unsupportedDeficiencyType);
    }

    return background;
  }

  @Override
  protected String getDescription(Context context, ChartCompMessage message,
                                  MessageListAdapterSettings settings) {
    StringBuilder description = new StringBuilder();

    // Status
    description.append(InBasketTextUtils.getStatusText(message.getRecipientStatus(), context));
    description.append(",\n");

    // Priority
    description.append(InBasketTextUtils.getPriorityText(message.getPriority(), context));
    description.append(",\n");

    // Overdue
    if (settings.isDisplayOverdue() && message.isOverdue()) {
      description.append(context.getResources().getString(StringIds.overdueLabel));
      description.append(",\n");
    }

    TooltipStringBuilder background = createBackground(context, message, settings);
    // Each line break in the background text becomes a comma plus line break, so a background of
    // "A\nB" yields "A,\nB", which matches the separators appended above.
    description.append(background.toString().replace("\n", ",\n"));

    return description.toString();
  }
}
