package com.brivitra.clinical.trackboard.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brivitra.clinical.trackboard.TrackboardIcons;
import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.haiku.android.util.RoverCheck;

/**
 * Tracks the state of the patient's infection status indicator.
 */
public final class InfectionFilter extends StatusIndicator {

    @Override
    public FilterType getFlagType() {
        return FilterType.IsolationAndInfection;
    }

    @Override
    public boolean isActive(String inputRove) {
        // Active only for the code "1", unlike the FYI and due tasks filters.
        return kotlin.jvm.internal.Intrinsics.areEqual(inputRove, "1");
    }

    @Override
    public String getDefaultText(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        String text = context.getString(TrackboardStrings.infection_emdash);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.infection_emdash)");
        return text;
    }

    @Override
    public String getLabel(Context context, String inputRoverDescription) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        String label = context.getString(TrackboardStrings.infection_description);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(label, "context.getString(R.string.infection_description)");
        return label;
    }

    @Override
    public int getSpanIconResource(String inputRove) {
        return getIconResource(inputRove);
    }

    @Override
    public int getIconResource(String inputRove) {
        return TrackboardIcons.ic_infection;
    }

    /**
     * Applies the image for this flag to the {@code ImageView}, hiding the view when the flag is inactive.
     *
     * @param inputRove The patient's value for this flag type.
     * @param imageView The {@code ImageView} to apply the flag image onto. Can be {@code null}.
     * @return The result of the base implementation.
     */
    @Override
    public boolean applyIcon(String inputRove, ImageView imageView) {
        // The base call always runs first, and its result is returned unchanged on every path.
        boolean isInUse = super.applyIcon(inputRove, imageView);
        // When RoverCheck.isRover() is true the view is never hidden here, even for an inactive
        // flag. Otherwise an inactive flag hides a non-null view.
        if ((isActive(inputRove) && imageView != null) || RoverCheck.isRover()) {
            return isInUse;
        } else {
            // A null view has nothing to hide.
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
                return isInUse;
            } else {
                return isInUse;
            }
        }
    }
}
