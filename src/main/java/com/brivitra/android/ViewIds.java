package com.brivitra.android;

/**
 * View ids of the subviews bound by {@link CardHeaderView}:
 * <p/>
 * <ul>
 * <li>Button</li>
 * <li>Subtitle</li>
 * <li>Title</li>
 * <li>Icon</li>
 * </ul>
 */
public final class ViewIds
{
    /**
     * All four ids must exist in any layout from getLayoutID, because bind looks each one up and
     * uses it without a null check.
     */
    public static final int buttonId = R.id.buttonView;
    public static final int subtitleId = R.id.subtitleView;
    public static final int titleId = R.id.titleView;
    public static final int iconId = R.id.iconView;
    
}
