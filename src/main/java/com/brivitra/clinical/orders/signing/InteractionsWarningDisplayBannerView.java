/*
 * Card header banner that supplies the warning icon to its CardHeaderView base and overrides the
 * bind-complete hook without doing any extra work.
 */
package com.brivitra.clinical.orders.signing;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.android.CardHeaderView;
import com.brivitra.clinical.orders.DrawableIds;

/**
 * {@link InteractionsWarningDisplayBannerView} displays a banner with a warning icon.
 */
public class InteractionsWarningDisplayBannerView extends CardHeaderView {

    public InteractionsWarningDisplayBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getIconDrawable() {
        return DrawableIds.warningIcon;
    }

    @Override
    protected void onBindComplete() {

    }
}
