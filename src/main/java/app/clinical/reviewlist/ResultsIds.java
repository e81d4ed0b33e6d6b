/*
 * View ids for the results screens, mixing camelCase, snake_case and upper-case names. Several
 * names map to the same id, so looking a view up by either name returns the same view. title and
 * TITLE both use R.id.title, progressBar and progress_bar both use R.id.progress_bar, and
 * encounterType and ENCOUNTER_TYPE both use R.id.encounter_type.
 */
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
    /**
     * Same value as progress_bar below.
     */
    public static final int progressBar = R.id.progress_bar;
    public static final int recyclerView = R.id.recycler_view;
    public static final int reportMenuItem = R.id.report_menu_item;
    public static final int results_grid = R.id.results_grid;
    public static final int results_header = R.id.results_header;
    public static final int results_subtitle = R.id.results_subtitle;
    public static final int results_title = R.id.results_title;
    public static final int view_animator = R.id.view_animator;
    public static final int warningBanner = R.id.warning_banner;
    /**
     * VALUE, FLAG_ICON and the other upper-case constants are plain view ids; the case style
     * carries no different meaning.
     */
    public static final int VALUE = R.id.value;
    public static final int FLAG_ICON = R.id.flag_icon;
    public static final int SECONDARY_TEXT = R.id.secondary_text;
    public static final int REFERENCE_RANGE = R.id.reference_range;
    public static final int COMMENT_ICON = R.id.comment_icon;
    public static final int EDIT_ICON = R.id.edit_icon;
    public static final int CONTAINER = R.id.container;
    public static final int warningBannerIcon = R.id.warning_banner_icon;
    public static final int warningBannerMessage = R.id.warning_banner_message;
    /**
     * Same id as TITLE further down.
     */
    public static final int title = R.id.title;
    /**
     * result_cell is a view id, distinct from the RESULT_CELL layout id in LayoutIds.
     */
    public static final int result_cell = R.id.result_cell;
    public static final int progress_bar = R.id.progress_bar;
    public static final int row_header_grid = R.id.row_header_grid;
    public static final int column_header_grid = R.id.column_header_grid;
    public static final int bidirectional_scroll_view = R.id.bidirectional_scroll_view;
    public static final int content_frame = R.id.content_frame;
    public static final int NAME = R.id.name;
    public static final int DATE = R.id.date;
    public static final int STATUS = R.id.status;
    public static final int ICON = R.id.icon;
    public static final int SOURCE_ORG = R.id.source_org;
    public static final int SOURCE_ICON = R.id.source_icon;
    /**
     * The ce ids are separate resources (ce_date, ce_type and so on), not the same ints as DATE,
     * encounterType or the other item ids.
     */
    public static final int ceDate = R.id.ce_date;
    public static final int ceType = R.id.ce_type;
    public static final int ceProvider = R.id.ce_provider;
    public static final int ceSource = R.id.ce_source;
    public static final int ceOrganization = R.id.ce_organization;
    public static final int ceSpecialty = R.id.ce_specialty;
    /**
     * noteTitle, itemDate and noteStatus are separate from TITLE, DATE and STATUS; each layout
     * must be read with the set of ids its views carry.
     */
    public static final int noteTitle = R.id.note_title;
    public static final int itemDate = R.id.item_date;
    public static final int noteStatus = R.id.note_status;
    public static final int sectionTitle = R.id.section_title;
    public static final int sectionCount = R.id.section_count;
    public static final int TITLE = R.id.title;
    public static final int DATE_OF_SERVICE = R.id.date_of_service;
    public static final int ENCOUNTER_TYPE = R.id.encounter_type;
    public static final int AUTHOR = R.id.author;
    public static final int AUTHOR_TYPE = R.id.author_type;
    /**
     * Same value as ENCOUNTER_TYPE above.
     */
    public static final int encounterType = R.id.encounter_type;
    public static final int encounterProvider = R.id.encounter_provider;
    public static final int encounterDepartment = R.id.encounter_department;
    public static final int encounterSource = R.id.encounter_source;
    public static final int encounterIcon = R.id.encounter_icon;
}
