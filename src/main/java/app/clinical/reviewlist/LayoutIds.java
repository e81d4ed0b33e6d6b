package app.clinical.reviewlist;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutIds
{
    public static final int results_fragment = R.layout.results_fragment;
    public static final int sectionList = R.layout.section_list;
    public static final int warningBannerItem = R.layout.warning_banner_item;
}
