/*
 * Adapts video-visit summaries for the in-basket list by building each row's tooltip and its
 * spoken description. createBackground puts the patient name in the header, adds the sent time,
 * then adds a multi-line body from buildTooltipBody. getDescription puts status and priority text
 * before that same tooltip and turns each line break into a comma and a line break. Every row uses
 * one layout and one shared view-holder factory.
 */
package com.brivitra.inbasket.videovisits;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.StringIds;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

/**
 * Supplies the video-visit rows to the shared summary adapter, which passes the settings and
 * capability flags through.
 */
public final class VideoVisitInbasketList extends SummaryAdapter<VideoVisitSummary> {

    public VideoVisitInbasketList(EpicSettings epicSettings, List<? extends VideoVisitSummary> messageSummaries, boolean supportsSentToUser, boolean supportsPool, boolean supportsSpecialty) {
        // The wildcard list is cast to the exact element type the base adapter takes; the
        // constructor passes the same list object on.
        super(epicSettings, (List<VideoVisitSummary>) messageSummaries, supportsSentToUser, supportsPool, supportsSpecialty);
    }

    @Override
    protected TooltipStringBuilder createBackground(Context context, VideoVisitSummary summary, MessageListAdapterSettings settings) {
        // Parts go in this order: patient name as the header, the sent instant under the sent
        // label, then the body text.
        TooltipStringBuilder tooltip = new TooltipStringBuilder(context);
        tooltip.prependHeader(summary.getPatientName());
        tooltip.appendResourceLabeled(StringIds.ib_label_sent, summary.getSentInstant());
        tooltip.appendText(buildTooltipBody(context, summary, settings));
        return tooltip;
    }

    /**
     * Builds one line per field, each filled into a localized format string and ended with a
     * newline, except the last video-status line, which has no trailing break.
     */
    private String buildTooltipBody(Context context, VideoVisitSummary summary, MessageListAdapterSettings settings) {
        String format = context.getString(StringIds.ib_format_wait_time);
        String arg = summary.getWaitTimeLabel();
        String sprintf = String.format(format, arg);
        String tooltip = sprintf + "\n";
        format = context.getString(StringIds.ib_format_subject);
        Object[] argArray = {summary.getSubject()};
        sprintf = String.format(format, argArray);
        tooltip += sprintf + "\n";
        format = context.getString(StringIds.ib_format_responsible);
        // Goes through the helper, so an empty responsible label is replaced by the settings
        // string.
        argArray = new Object[]{VideoVisitHelper.getResponsibleName(context, summary, settings)};
        sprintf = String.format(format, argArray);
        tooltip += sprintf + "\n";
        format = context.getString(StringIds.ib_format_patient_comments);
        sprintf = String.format(format, summary.getPatientComment());
        tooltip += sprintf + "\n";
        format = context.getString(StringIds.ib_format_patient_location);
        sprintf = String.format(format, summary.getLocationLabel());
        tooltip += sprintf + "\n";
        // The not-licensed warning is added for any status other than exactly "t", including null,
        // since areEqual compares nulls without throwing.
        if(!Intrinsics.areEqual(summary.getProviderLicensedStatus(),"t")) {
            tooltip += context.getString(StringIds.ib_provider_not_licensed) + "\n";
        }
        format = context.getString(StringIds.ib_format_eCheck_in_status);
        sprintf = String.format(format, summary.getECheckInStatusString());
        tooltip += sprintf + "\n";

        // Both branches fill the same pool format; only the inserted pool or not-pool string
        // differs.
        if (summary.isPoolMessage()) {
            format = context.getString(StringIds.ib_format_pool);
            sprintf = context.getString(StringIds.ib_pool_message);
            argArray = new Object[]{sprintf};
            sprintf = String.format(format, argArray);
            tooltip += sprintf + "\n";
        } else {
            format = context.getString(StringIds.ib_format_pool);
            sprintf = context.getString(StringIds.ib_not_pool_message);
            argArray = new Object[]{sprintf};
            sprintf = String.format(format, argArray);
            tooltip += sprintf + "\n";
        }
        // Status "1" and "2" get their own strings, and every other value, null included, gets the
        // default string. The missing newline means getDescription adds no trailing comma.
        if (Intrinsics.areEqual(summary.getVideoStatus(), "1")) {
            format = context.getString(StringIds.ib_format_video_status);
            sprintf = context.getString(StringIds.ib_video_status_type_1);
            argArray = new Object[]{sprintf};
            sprintf = String.format(format, argArray);
            tooltip += sprintf;
        } else if(Intrinsics.areEqual(summary.getVideoStatus(),"2")) {
            format = context.getString(StringIds.ib_format_video_status);
            sprintf = context.getString(StringIds.ib_video_status_type_2);
            argArray = new Object[]{sprintf};
            sprintf = String.format(format, argArray);
            tooltip += sprintf;
        } else {
            format = context.getString(StringIds.ib_format_video_status);
            sprintf = context.getString(StringIds.ib_video_status_default);
            argArray = new Object[]{sprintf};
            sprintf = String.format(format, argArray);
            tooltip += sprintf;
        }
        return tooltip;
    }

    @Override
    protected String getDescription(Context context, VideoVisitSummary summary, MessageListAdapterSettings settings) {
        StringBuilder builder = new StringBuilder();
        builder.append(InBasketTextUtils.getStatusText(summary.getRecipientStatus(), context)).append(",\n");
        builder.append(InBasketTextUtils.getPriorityText(summary.getPriority(), context)).append(",\n");
        // A new tooltip is built on each call, so the description reads the same fields as the
        // visible tooltip.
        String tooltipString = createBackground(context, summary, settings).toString();
        // Case-sensitive replace of every newline, e.g. "Wait: 5\nSubject: X" becomes "Wait:
        // 5,\nSubject: X".
        builder.append(StringsKt.replace(tooltipString, "\n", ",\n", false));
        return builder.toString();
    }

    @Override
    protected int getItemLayout(int position) {
        // Every position uses the same row layout, so the position is not used.
        return LayoutIds2.ib_video_visit_item;
    }

    @Override
    protected SummaryViewHolder.Factory<VideoVisitSummary> createViewHolderFactory() {
        // Returns the shared factory singleton instead of creating one per call.
        return VideoVisitViewHolder.Factory.INSTANCE;
    }

}
