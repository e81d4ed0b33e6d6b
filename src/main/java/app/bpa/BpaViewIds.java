/*
 * View and menu item ids for the BPA screens, named in two styles. Most constants keep the
 * resource name. The camelCase ones, such as headerIcon, alertList or scrollView, map to
 * differently named resources, some with a bpa_ prefix. Each holds the same int as its R.id field,
 * so a lookup by this constant or by R.id finds the same view.
 */
package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class BpaViewIds
{
    public static final int action_container = R.id.action_container;
    public static final int action_detail_label = R.id.action_detail_label;
    public static final int action_disclaimer_label = R.id.action_disclaimer_label;
    public static final int action_icon = R.id.action_icon;
    public static final int action_title_label = R.id.action_title_label;
    public static final int actions_list = R.id.actions_list;
    public static final int bpa_fragment_container = R.id.bpa_fragment_container;
    public static final int bpa_fragment_container_wrapper = R.id.bpa_fragment_container_wrapper;
    /**
     * headerIcon and headerText map to header_icon and header_text, which are separate ids from
     * header_label and header_view below.
     */
    public static final int headerIcon = R.id.header_icon;
    public static final int headerText = R.id.header_text;
    public static final int header_label = R.id.header_label;
    public static final int header_view = R.id.header_view;
    public static final int message = R.id.message;
    /**
     * negative_action_button and negative_button are different ids, as are the two positive ones;
     * using the wrong one finds a different view or none.
     */
    public static final int negative_action_button = R.id.negative_action_button;
    public static final int negative_button = R.id.negative_button;
    public static final int positive_action_button = R.id.positive_action_button;
    public static final int positive_button = R.id.positive_button;
    public static final int reasons_container = R.id.reasons_container;
    public static final int text_action_detail_label = R.id.text_action_detail_label;
    public static final int text_action_label_label = R.id.text_action_label_label;
    public static final int text_action_title_label = R.id.text_action_title_label;
    public static final int title = R.id.title;
    /**
     * menuIgnore and menuAccept map to bpa_menu_ignore and bpa_menu_accept.
     */
    public static final int menuIgnore = R.id.bpa_menu_ignore;
    public static final int menuAccept = R.id.bpa_menu_accept;
    public static final int alertList = R.id.bpa_alert_list;
    public static final int contentContainer = R.id.bpa_content_container;
    public static final int scrollView = R.id.bpa_scroll_view;
    public static final int progress = R.id.bpa_progress;
    public static final int reason_button = R.id.reason_button;
    public static final int reasons_disclaimer = R.id.reasons_disclaimer;
    public static final int reasons_requirement = R.id.reasons_requirement;
    public static final int reasons_buttons = R.id.reasons_buttons;
    public static final int reasons_more = R.id.reasons_more;
    public static final int reasons_defer = R.id.reasons_defer;
    public static final int reasons_comment = R.id.reasons_comment;
    public static final int reasons_comment_error = R.id.reasons_comment_error;
}
