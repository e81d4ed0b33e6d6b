/*
 * Picks the responsible-party text for a video visit, falling back to a string resolved through
 * the settings' header id when the summary's label is empty.
 */
package com.brivitra.inbasket.videovisits;

import android.content.Context;

import com.brivitra.inbasket.MessageListAdapterSettings;

public final class VideoVisitHelper {

    public static final String getResponsibleName(Context context, VideoVisitSummary summary, MessageListAdapterSettings settings) {
        return getResponsibleOrDefault(context, summary, settings);
    }

    private static final String getResponsibleOrDefault(Context $context, VideoVisitSummary $summary, MessageListAdapterSettings $settings) {
        // Only a zero-length label triggers the fallback; a label of spaces is returned as is.
        boolean responsibleIsEmpty = $summary.getResponsibleLabel().length() == 0;
        return responsibleIsEmpty ? $context.getString($settings.getHeaderLayoutId()) : $summary.getResponsibleLabel();
    }

}
