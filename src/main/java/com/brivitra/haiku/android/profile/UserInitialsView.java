/*
 * Avatar view that shows either a supplied rounded photo or colored initials, with an optional
 * badge and a progress spinner. Subclasses supply only the layout. That layout must contain the
 * PROGRESS_BAR view, because the constructor looks it up and uses it at once. The spinner starts
 * hidden and indeterminate until showProgress is called.
 */
package com.brivitra.haiku.android.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.view.AvatarView;

public abstract class UserInitialsView extends AvatarView {
    private ProgressBar progressBar;

    public UserInitialsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(ViewIds.PROGRESS_BAR);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
    }

    @Override
    protected int getInitialsColor(String initials) {
        return getResources().getColor(ColorResources.INITIALS_TEXT);
    }

    @Override
    protected int getImageBorderColor() {
        return Color.WHITE;
    }

    @Override
    protected int getStrokeWidth() {
        return 4;
    }

    @Override
    public float measureTextSize(final String text) {
        // Two characters or fewer get size 24 and longer text gets 20; for example, "AB" gives 24
        // and "ABC" gives 20.
        if (text.length() <= 2) {
            return 24f;
        }
        else {
            return 20f;
        }
    }

    @Override
    public void setBadge(int color, String text) {
        super.setBadge(color, text);
        // The badge background set by the superclass is placed between an underlay and an overlay
        // layer, in that order from bottom to top.
        LayerDrawable ld = new LayerDrawable(new Drawable[] {
                getResources().getDrawable(DrawableResources.BADGE_UNDERLAY),
                this.initialsText.getBackground(),
                getResources().getDrawable(DrawableResources.BADGE_OVERLAY)
        });
        this.initialsText.setBackground(ld);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A photo drawable takes priority and leaves the text and colors untouched. Otherwise, empty
     * or null initials change nothing, while valid ones reset the views, color the circle from the
     * key and size the text.
     */
    public void setUserInitials(String initials, String fallbackColorKey, RoundedBitmapDrawable drawable) {
        if (drawable != null) {
            this.initialsText.setBackground(drawable);
        }
        else {
            if (initials == null || initials.length() == 0) {
                return;
            }

            resetViews();

            setColorsForUserInitialsCircle(fallbackColorKey);

            this.initialsText.setTextSize(measureTextSize(initials));
            this.initialsText.setText(initials);
        }
    }

    @Override
    protected abstract int getLayoutResourceId();

    public void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBackground(final Drawable drawable) {
        if (this.initialsText != null) {
            this.initialsText.setBackground(drawable);
        }
    }
}
