/*
 * View ids for the error rows, the filed time row, the user name, the scroll view and the report
 * container, plus ids named for delete, file and refresh menu entries. Each holds the same int as
 * its R.id field, so comparing a view or item id against either gives the same result.
 */
package app.anesthesia.module.res;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class ResIds {
    public static final int error_image = R.id.error_image;
    public static final int error_indicator = R.id.error_indicator;
    public static final int error_layout = R.id.error_layout;
    public static final int error_text = R.id.error_text;
    public static final int errors_container = R.id.errors_container;
    public static final int filed_time_edit_indicator = R.id.filed_time_edit_indicator;
    public static final int filed_time_layout = R.id.filed_time_layout;
    public static final int filed_time_text = R.id.filed_time_text;
    public static final int menu_delete = R.id.menu_delete;
    public static final int menu_file = R.id.menu_file;
    public static final int menu_refresh = R.id.menu_refresh;
    public static final int report_container = R.id.report_container;
    public static final int scroll_view = R.id.scroll_view;
    public static final int user_name_text = R.id.user_name_text;
}
