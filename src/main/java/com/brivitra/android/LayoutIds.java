package com.brivitra.android;

/**
 * Layout resource id of the default layout of {@link CardHeaderView}.
 */
public final class LayoutIds
{
    /**
     * Used by CardHeaderView.getLayoutID unless a subclass overrides it.
     */
    public static final int defaultLayoutId = R.layout.default_card_header;
}
