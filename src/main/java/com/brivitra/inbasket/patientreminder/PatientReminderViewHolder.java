/*
 * Caches a patient reminder row's views once in the constructor, and bind fills them for each
 * summary using the adapter's settings. getPatientDisplayName is shared with the adapter's tooltip
 * so both show the same name or fallback text. bind sets both branches of the overdue styling
 * every time, so a holder that is bound again does not keep an earlier message's overdue look.
 */
package com.brivitra.inbasket.patientreminder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

class PatientReminderViewHolder extends SummaryViewHolder<PatientReminderMessageSummary> {
    
    /**
     * Handed to the adapter through createViewHolderFactory.
     */
    static final Factory<PatientReminderMessageSummary> FACTORY =
        view -> new PatientReminderViewHolder(view);
    
    private final ImageView priorityIcon;
    private final TextView patientNameView;
    private final ImageView statusIcon;
    private final TextView subjectView;
    private final TextView sentTimeView;
    private final ImageView overdueIcon;
    private final TextView actionDueView;
    
    private PatientReminderViewHolder(View view) {
        super(view);
        
        priorityIcon = view.findViewById(ViewIds.summaryPriorityIcon);
        patientNameView = view.findViewById(ViewIds.summaryPatientName);
        statusIcon = view.findViewById(ViewIds.summaryStatusIcon);
        subjectView = view.findViewById(ViewIds.summarySubject);
        sentTimeView = view.findViewById(ViewIds.summarySentTime);
        overdueIcon = view.findViewById(ViewIds.summaryOverdueIcon);
        actionDueView = view.findViewById(ViewIds.summaryActionDue);
    }
    
    protected static String getPatientDisplayName(Context context, PatientReminderMessageSummary message, MessageListAdapterSettings settings) {
        String patientName = message.getPatientName();
        // An empty or null patient name is replaced by the text from the settings'
        // getProgressViewId resource.
        if (TextUtils.isEmpty(patientName)) {
            
            //No patient name, fall back to the text given by the settings
            patientName = context.getString(settings.getProgressViewId());
        }
        
        return patientName;
    }
    
    @Override
    public void bind(PatientReminderMessageSummary message, MessageListAdapterSettings settings) {
        
        patientNameView.setText(getPatientDisplayName(getContext(), message, settings));
        
        // The name's typeface follows the recipient status.
        Typeface statusTypeface = InBasketTextUtils.getStatusTypeface(message.getRecipientStatus());
        patientNameView.setTypeface(statusTypeface);
        
        subjectView.setText(message.getSubject());
        sentTimeView.setText(message.getSentInstant());
        actionDueView.setText(message.getActionDue());
        
        //Set the recipient status icon
        statusIcon.setImageResource(InBasketTextUtils.getStatusIconId(message.getRecipientStatus()));
        
        //Set the priority icon
        priorityIcon.setImageResource(InBasketTextUtils.getPriorityDrawableId(message.getPriority()));
        
        // The overdue styling appears only when the settings enable overdue display and the
        // message is overdue. The else branch clears the icon with resource 0 and restores the
        // default text color.
        if (settings.isDisplayOverdue() && message.isOverdue()) {
            overdueIcon.setImageResource(DrawableRes.overdueIcon);
            actionDueView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.overdueText));
        }
        
        else {
            overdueIcon.setImageResource(0);
            actionDueView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.defaultText));
        }
    }
}
