/*
 * Adapts patient reminder summaries into list rows. Row views are bound by
 * PatientReminderViewHolder, supplied through its FACTORY, and every row uses a single item
 * layout. The adapter itself builds the tooltip text in createBackground, and getDescription
 * reuses that text after prefixing status, priority and an optional overdue marker.
 */
package com.brivitra.inbasket.patientreminder;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.SummaryViewHolder;

import java.util.List;

public class PatientReminderListAdapter extends SummaryAdapter<PatientReminderMessageSummary> {
    
    public PatientReminderListAdapter(EpicSettings settings, List<PatientReminderMessageSummary> messageSummaries, boolean batonPassingEnabled, boolean displayOverdue, boolean displayResponsibility) {
        super(settings, messageSummaries, batonPassingEnabled, displayOverdue, displayResponsibility);
    }

    @Override
    protected TooltipStringBuilder createBackground(Context context, PatientReminderMessageSummary message, MessageListAdapterSettings settings) {
        
        // The header is the patient name, or the settings' fallback text when the name is empty.
        // The resource from getEmptyViewId is used as a format string, with the sender name
        // filling its placeholder. Sent time, subject and action-due text follow.
        TooltipStringBuilder builder = new TooltipStringBuilder(context);
        
        builder.prependHeader(PatientReminderViewHolder.getPatientDisplayName(context, message, settings));
        builder.appendText(String.format(context.getString(settings.getEmptyViewId()), message.getSenderName()));
        builder.appendResourceLabeled(StringIds.sentLabel, message.getSentInstant());
        builder.appendText(message.getSubject());
        builder.appendText(message.getActionDue());
        
        return builder;
    }
    
    @Override
    protected String getDescription(Context context, PatientReminderMessageSummary message, MessageListAdapterSettings settings) {
        
        // Joins status, priority and, when overdue display is on and the message is overdue, the
        // overdue text, each followed by ",\n".
        StringBuilder descriptionBuilder = new StringBuilder();
        
        //Add the status
        descriptionBuilder.append(InBasketTextUtils.getStatusText(message.getRecipientStatus(), context));
        descriptionBuilder.append(",\n");
        
        //Add the priority
        descriptionBuilder.append(InBasketTextUtils.getPriorityText(message.getPriority(), context));
        descriptionBuilder.append(",\n");
        
        //Add overdue state if shown
        if (settings.isDisplayOverdue() && message.isOverdue()) {
            descriptionBuilder.append(context.getResources().getString(StringIds.overdueDescription));
            descriptionBuilder.append(",\n");
        }
        
        // Each line break in the tooltip becomes ",\n", so "Name\nSubject" turns into
        // "Name,\nSubject" and every part of the description is comma-separated.
        descriptionBuilder.append(createBackground(context, message, settings).toString().replace("\n", ",\n"));
        return descriptionBuilder.toString();
    }
    
    @Override
    protected int getItemLayout(int position) {
        return LayoutIds2.patientReminderListItem;
    }
    
    @Override
    protected SummaryViewHolder.Factory<PatientReminderMessageSummary> createViewHolderFactory() {
        return PatientReminderViewHolder.FACTORY;
    }
}
