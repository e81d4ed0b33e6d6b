package app.clinical.reviewlist;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class ResultsIds
{
    public static final int chart_view = R.id.chart_view;
    public static final int emptyText = R.id.empty_text;
    public static final int filterMenuItem = R.id.filter_menu_item;
    public static final int progressBar = R.id.progress_bar;
    public static final int recyclerView = R.id.recycler_view;
    public static final int reportMenuItem = R.id.report_menu_item;
    public static final int results_grid = R.id.results_grid;
    public static final int results_header = R.id.results_header;
    public static final int results_subtitle = R.id.results_subtitle;
    public static final int results_title = R.id.results_title;
    public static final int view_animator = R.id.view_animator;
    public static final int warningBanner = R.id.warning_banner;
}
