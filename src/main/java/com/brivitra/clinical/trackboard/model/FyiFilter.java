/*
 * Describes the FYI indicator for a patient: it is active whenever the patient's value is
 * non-blank, and it returns fixed FYI string and icon resources that never depend on that value.
 */
package com.brivitra.clinical.trackboard.model;

import android.content.Context;

import com.brivitra.clinical.trackboard.TrackboardIcons;
import com.brivitra.clinical.trackboard.TrackboardStrings;

/**
 * Tracks the state of the patient's FYI status indicator.
 */
public final class FyiFilter extends StatusIndicator {

    @Override
    public FilterType getFlagType() {
        return FilterType.FYI;
    }

    @Override
    public boolean isActive(String inputRove) {
        // Null, empty or whitespace-only values count as inactive; any other text is active.
        return !(inputRove == null || kotlin.text.StringsKt.isBlank(inputRove));
    }

    @Override
    public String getDefaultText(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        String text = context.getString(TrackboardStrings.fyi_flag_emdash);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.fyi_flag_emdash)");
        return text;
    }

    @Override
    public String getLabel(Context context, String inputRoverDescription) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        String label = context.getString(TrackboardStrings.fyi_flag);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(label, "context.getString(R.string.fyi_flag)");
        return label;
    }

    @Override
    public int getSpanIconResource(String inputRove) {
        // Delegates to getIconResource, so the span and regular icons are the same resource,
        // unlike in the due-tasks indicator.
        return getIconResource(inputRove);
    }

    @Override
    public int getIconResource(String inputRove) {
        return TrackboardIcons.ic_fyi_flag;
    }
}
