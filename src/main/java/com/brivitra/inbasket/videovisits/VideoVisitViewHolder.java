package com.brivitra.inbasket.videovisits;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.haiku.android.util.StringResolver;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * View holder for a message list item
 */
final class VideoVisitViewHolder extends SummaryViewHolder<VideoVisitSummary> {

    /**
     * Icon inside the message list
     * shows the priority of the message
     */
    private final ImageView priorityIcon;
    /**
     * Name of the patient the message is about
     */
    private final TextView patientNameText;
    /**
     * The Date on which the message was sent
     */
    private final TextView dateText;
    /**
     * The Icon indicating whether the message has been seen
     */
    private final ImageView statusIcon;
    /**
     * The subject of the message
     */
    private final TextView subjectText;
    /**
     * The wait time label text view
     */
    private final TextView waitTimeText;
    /**
     * The icon that shows the status of the video
     */
    private final ImageView videoStatusIcon;

    /**
     * The icon that shows the eCheckIn status
     */
    private final ImageView eCheckInStatusIcon;

    /**
     * The icon that signifies responsibility
     */
    private final ImageView responsibleIcon;
    /**
     * The responsible label
     */
    private final TextView responsibleText;

    /**
     * Initializes a new instance of the {@link VideoVisitViewHolder} class.
     *
     * @param view the view associated with the item.
     */
    public VideoVisitViewHolder(View view) {
        // super receives the view before the null check below runs.
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");

        // Each lookup is asserted non-null. A layout missing any of these ids fails here, at
        // construction, instead of during bind.
        View found = view.findViewById(ViewIds.priorityIcon);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.priorityIcon)");
        this.priorityIcon = (ImageView) found;

        found = view.findViewById(ViewIds.textViewPatient);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.textViewPatient)");
        this.patientNameText = (TextView) found;

        found = view.findViewById(ViewIds.textViewDate);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.textViewDate)");
        this.dateText = (TextView) found;

        found = view.findViewById(ViewIds.statusIcon);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.statusIcon)");
        this.statusIcon = (ImageView) found;

        found = view.findViewById(ViewIds.textViewWaitTime);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.textViewWaitTime)");
        this.waitTimeText = (TextView) found;

        found = view.findViewById(ViewIds.videoStatusIcon);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.videoStatusIcon)");
        this.videoStatusIcon = (ImageView) found;

        found = view.findViewById(ViewIds.textViewSubject);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.textViewSubject)");
        this.subjectText = (TextView) found;

        found = view.findViewById(ViewIds.eCheckInStatusIcon);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.eCheckInStatusIcon)");
        this.eCheckInStatusIcon = (ImageView) found;

        found = view.findViewById(ViewIds.responsibleIcon);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.responsibleIcon)");
        this.responsibleIcon = (ImageView) found;

        found = view.findViewById(ViewIds.textViewResponsible);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.textViewResponsible)");
        this.responsibleText = (TextView) found;
    }

    /**
     * Binds view with the message list instance and setting
     * @param summary  the data to display for the item.
     * @param settings the settings
     */
    @Override
    public void bind(VideoVisitSummary summary, MessageListAdapterSettings settings) {
        Intrinsics.checkParameterIsNotNull(summary, "summary");
        Intrinsics.checkParameterIsNotNull(settings, "settings");

        View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        Context context = itemView.getContext();
        this.priorityIcon.setImageResource(InBasketTextUtils.getPriorityDrawableId(summary.getPriority()));
        this.patientNameText.setText(summary.getPatientName());
        // Any bold or normal weight comes from the typeface chosen by recipient status.
        this.patientNameText.setTypeface(InBasketTextUtils.getStatusTypeface(summary.getRecipientStatus()), Typeface.NORMAL);
        this.dateText.setText(summary.getSentInstant());
        this.statusIcon.setImageResource(InBasketTextUtils.getStatusIconId(summary.getRecipientStatus()));

        String format = context.getString(StringIds.ib_format_wait_time);
        Intrinsics.checkExpressionValueIsNotNull(format, "context.getString(R.string.ib_format_wait_time)");
        Object[] waitTimeArgs = new Object[]{summary.getWaitTimeLabel()};
        // copyOf duplicates the one-element array, so format gets exactly one argument, the wait
        // time label. The device default locale applies.
        String text = String.format(format, Arrays.copyOf(waitTimeArgs, waitTimeArgs.length));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        this.waitTimeText.setText(text);
        // Only the exact string "t" counts as overdue.
        if (Intrinsics.areEqual(summary.isWaitTimeOverdue(), "t")) {
            this.waitTimeText.setTextColor(Color.RED);
        } else {
            this.waitTimeText.setTextColor(ContextCompat.getColor(context, ColorRes.waitTimeNormal));
        }

        format = context.getString(StringIds.ib_format_subject);
        Intrinsics.checkExpressionValueIsNotNull(format, "context.getString(R.string.ib_format_subject)");
        Object[] subjectArgs = new Object[]{summary.getSubject()};
        text = String.format(format, Arrays.copyOf(subjectArgs, subjectArgs.length));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        this.subjectText.setText(text);
        // Only statuses "2" and "3" set a drawable. For any other status the icon is cleared.
        if (Intrinsics.areEqual(summary.getVideoStatus(), "2")) {
            this.videoStatusIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.videoStatus2));
        } else if (Intrinsics.areEqual(summary.getVideoStatus(), "3")){
            this.videoStatusIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.videoStatus3));
        } else {
            this.videoStatusIcon.setImageDrawable(null);
        }

        // The drawable is set every time, but the icon is visible only when the eCheckIn status is
        // exactly "5".
        eCheckInStatusIcon.setImageResource(DrawableRes.eCheckInIcon);
        if (!Intrinsics.areEqual(summary.getECheckInStatus(), "5")){
            this.eCheckInStatusIcon.setVisibility(View.GONE);
        } else {
            this.eCheckInStatusIcon.setVisibility(View.VISIBLE);
        }

        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // Unlike the wait time and subject, this format string is looked up from
        // settings.getItemLayoutId() through StringResolver. It must take one string argument.
        format = StringResolver.resolve(settings.getItemLayoutId(), context);
        String responsibleValue = VideoVisitHelper.getResponsibleName(context, summary, settings);
        Object[] responsibleArgs = new Object[]{responsibleValue};
        text = String.format(format, Arrays.copyOf(responsibleArgs, responsibleArgs.length));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        this.responsibleText.setText(text);
        this.responsibleIcon.setImageResource(DrawableRes.responsibleIcon);
        // The icon shows only for the responsibility that getResponsibilityFromInt maps from 3.
        if (summary.getResponsibility() == MessageSummaryList.Responsibility.getResponsibilityFromInt(3)) {
            this.responsibleIcon.setVisibility(View.VISIBLE);
        } else {
            this.responsibleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * factory that builds view holder for a message list item.
     */
    public static final class Factory implements SummaryViewHolder.Factory<VideoVisitSummary> {
        /**
         * Instance of the factory
         */
        public static final VideoVisitViewHolder.Factory INSTANCE;

        /**
         * Private constructor; the only instance is INSTANCE, built in the static block.
         */
        private Factory() {
        }

        /**
         * Creates the view holder for a message list item.
         *
         * @param itemView the view to which the item belong.
         * @return the view holder for a message list item.
         */
        @Override
        public SummaryViewHolder<VideoVisitSummary> create(View itemView) {
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");


            // Every call makes a new holder, and all view lookups happen in its constructor.
            return new VideoVisitViewHolder(itemView);
        }

        static {
            INSTANCE = new VideoVisitViewHolder.Factory();
        }
    }
}
