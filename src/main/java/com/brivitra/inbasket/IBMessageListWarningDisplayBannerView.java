/*
 * Card header used as a warning banner above the message list. It changes only the icon and the
 * background color, and leaves content binding to CardHeaderView. The color is set in
 * onBindComplete, so it is applied again on every bind.
 */
package com.brivitra.inbasket;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.brivitra.android.CardHeaderView;

public final class IBMessageListWarningDisplayBannerView extends CardHeaderView {
    public IBMessageListWarningDisplayBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onBindComplete() {
        setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.warningBannerBackground));
    }

    @Override
    protected int getIconDrawable() {
        return DrawableRes.warningBannerIcon;
    }
}
