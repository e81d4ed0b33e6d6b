/*
 * Binds one E-Visit summary to a list row. The singleton Factory creates a holder for each item
 * view. The constructor looks up the eight child views once, and bind fills them on each call.
 * bind substitutes fallback text when the responsible or location label is empty, and it shows the
 * responsible icon only for one responsibility value.
 */
package com.brivitra.inbasket.evisit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.haiku.android.util.StringResolver;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

import java.util.Arrays;

final class EVisitSummaryHolder extends SummaryViewHolder<EVisitSummary> {

    /**
     * Stateless factory exposed as one shared INSTANCE; the private constructor keeps callers on
     * it.
     */
    public static final class Factory implements SummaryViewHolder.Factory<EVisitSummary>
    {
        public static final Factory INSTANCE = new Factory();

        private Factory() {
        }

        @Override
        public SummaryViewHolder<EVisitSummary> create(View itemView) {
            return new EVisitSummaryHolder(itemView);
        }

    }

    private final ImageView priorityIcon;
    private final TextView patientView;
    private final TextView dateView;
    private final ImageView statusIcon;
    private final TextView subjectView;
    private final TextView responsibleView;
    private final ImageView responsibleIcon;
    private final TextView locationView;

    /**
     * Each lookup is cast to the expected widget type, so the item layout must contain all eight
     * ids with matching view kinds; a wrong kind throws ClassCastException.
     */
    public EVisitSummaryHolder(View itemView) {
        super(itemView);
        View v = itemView.findViewById(ViewIds.priorityIcon);
        priorityIcon = (ImageView)v;
        v = itemView.findViewById(ViewIds.textViewPatient);
        patientView = (TextView)v;
        v = itemView.findViewById(ViewIds.textViewDate);
        dateView = (TextView)v;
        v = itemView.findViewById(ViewIds.statusIcon);
        statusIcon = (ImageView)v;
        v = itemView.findViewById(ViewIds.textViewSubject);
        subjectView = (TextView)v;
        v = itemView.findViewById(ViewIds.textViewResponsible);
        responsibleView = (TextView)v;
        v = itemView.findViewById(ViewIds.responsibleIcon);
        responsibleIcon = (ImageView)v;
        v = itemView.findViewById(ViewIds.textViewLocation);
        locationView = (TextView)v;
    }

    @Override
    public void bind(EVisitSummary summary, MessageListAdapterSettings settings) {
        Context context = this.itemView.getContext();
        priorityIcon.setImageResource(
                InBasketTextUtils.getPriorityDrawableId(summary.getPriority()));
        patientView.setText(summary.getPatientName());
        // Uses the status typeface with NORMAL style, so the patient name's weight comes from
        // whatever typeface the recipient status selects.
        patientView.setTypeface(InBasketTextUtils.getStatusTypeface(summary.getRecipientStatus()),
                Typeface.NORMAL);
        dateView.setText(summary.getSentInstant());
        statusIcon.setImageResource(
                InBasketTextUtils.getStatusIconId(summary.getRecipientStatus()));
        TextView subjectTarget = subjectView;
        String subjectFormat = context.getString(StringIds.formatSubject);
        Object[] subjectArgs = new Object[]{summary.getSubject()};
        // Arrays.copyOf yields a same-length copy, so the format receives the subject as its one
        // argument; e.g. format "Subject: %s" with subject "Refill" gives "Subject: Refill".
        String subjectText = String.format(subjectFormat, Arrays.copyOf(subjectArgs, subjectArgs.length));
        subjectTarget.setText(subjectText);
        String headerText;
        // An empty responsible label falls back to the string resolved from
        // settings.getHeaderLayoutId(); a null label would throw NullPointerException on length().
        if (summary.getResponsibleLabel().length() == 0) {
            String headerLabelResource = StringResolver.resolve(
                    settings.getHeaderLayoutId(), context);
            headerText = headerLabelResource;
        } else {
            headerText = summary.getResponsibleLabel();
        }
        TextView responsibleTarget = responsibleView;
        String headerFormatResource = StringResolver.resolve(
                settings.getItemLayoutId(), context);
        // Whichever header text was chosen becomes the single argument of the format string
        // resolved from settings.getItemLayoutId().
        String headerFormat = String.format(headerFormatResource, Arrays.copyOf(
                new Object[]{headerText}, 1));
        responsibleTarget.setText(headerFormat);

        responsibleIcon.setImageResource(DrawableRes.responsibleIcon);

        // Shows the icon only when the summary's responsibility equals the value
        // getResponsibilityFromInt returns for 3; any other value sets GONE, so the icon takes no
        // space.
        if (summary.getResponsibility() ==
                MessageSummaryList.Responsibility.getResponsibilityFromInt(3)) {
            responsibleIcon.setVisibility(View.VISIBLE);
        } else {
            responsibleIcon.setVisibility(View.GONE);
        }

        String locationLabel;
        // An empty location falls back to defaultLocationLabel, and as with the responsible label,
        // a null would throw here.
        if (summary.getLocationLabel().length() == 0) {
            locationLabel = context.getString(StringIds.defaultLocationLabel);
        }
        else {
            locationLabel = summary.getLocationLabel();
        }
        TextView locationTarget = locationView;
        String locationFormat = context.getString(StringIds.formatPatientLocation);
        Object[] locationArgs = new Object[]{locationLabel};
        // The chosen location label fills formatPatientLocation as its only argument.
        String locationText = String.format(locationFormat, Arrays.copyOf(locationArgs, locationArgs.length));
        locationTarget.setText(locationText);
    }
}
