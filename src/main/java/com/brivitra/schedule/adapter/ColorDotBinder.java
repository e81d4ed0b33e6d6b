/*
 * Shows a coloured dot for a DotColor, or hides both the dot and its outline when none is given.
 */
package com.brivitra.schedule.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public final class ColorDotBinder {
    private final ImageView borderView;
    private final ImageView dotView;

    public ColorDotBinder(ImageView dot, ImageView border) {
        this.dotView = dot;
        this.borderView = border;
    }

    /**
     * backgroundColor must be opaque, or calculateContrast throws.
     */
    public final void bind(DotColor dotColor, int backgroundColor) {
        if (dotColor != null) {
            // getColor holds a colour resource id, which is resolved here against the dot's
            // Context.
            int color = ContextCompat.getColor(this.dotView.getContext(), dotColor.getColor());
            this.dotView.setVisibility(View.VISIBLE);
            this.dotView.setColorFilter(color);
            // Outline the dot when it does not stand out enough from the background.
            if (ColorUtils.calculateContrast(color, backgroundColor) < 3.0f) {
                // The contrast ratio ranges from 1 to 21. For example, a white dot on a white
                // background gives 1, which is under 3.0, so the border is shown.
                this.borderView.setVisibility(View.VISIBLE);
            } else {
                this.borderView.setVisibility(View.GONE);
            }
        } else {
            this.dotView.setVisibility(View.GONE);
            this.borderView.setVisibility(View.GONE);
        }
    }
}
