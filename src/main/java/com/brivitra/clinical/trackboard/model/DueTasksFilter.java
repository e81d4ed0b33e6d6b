/*
 * Describes the due-tasks indicator for a patient. It counts as active whenever the patient's
 * value is non-blank. It supplies fixed string and icon resources for the label, the placeholder
 * text and the two icon variants, none of which depend on the patient's value.
 */
package com.brivitra.clinical.trackboard.model;

import android.content.Context;

import com.brivitra.clinical.trackboard.TrackboardIcons;
import com.brivitra.clinical.trackboard.TrackboardStrings;

/**
 * Tracks the state of the patient's due tasks status indicator.
 */
public final class DueTasksFilter extends StatusIndicator {

    @Override
    public FilterType getFlagType() {
        return FilterType.DueTasks;
    }

    @Override
    public boolean isActive(String inputRove) {
        // Null, empty and whitespace-only values are inactive; any other text, even "0", is
        // active.
        return !(inputRove == null || kotlin.text.StringsKt.isBlank(inputRove));
    }

    @Override
    public String getDefaultText(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        String text = context.getString(TrackboardStrings.tasks_due_emdash);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.tasks_due_emdash)");
        return text;
    }

    @Override
    public String getLabel(Context context, String inputRoverDescription) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        String label = context.getString(TrackboardStrings.tasks_due);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(label, "context.getString(R.string.tasks_due)");
        return label;
    }

    @Override
    public int getSpanIconResource(String inputRove) {
        // Returns a separate span icon rather than the regular icon returned by getIconResource.
        return TrackboardIcons.ic_tasks_due_span;
    }

    @Override
    public int getIconResource(String inputRove) {
        return TrackboardIcons.ic_tasks_due;
    }
}
