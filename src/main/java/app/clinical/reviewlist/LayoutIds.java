/*
 * Layout resource ids for the results screens: the fragment, the grids with their cells and
 * header, the warning banner and its items, section lists and headers, and list items for
 * documents, encounters, results and notes, including an offline note item.
 */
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
    public static final int warningBanner = R.layout.warning_banner;
    public static final int grid_header = R.layout.grid_header;
    public static final int grid_cell_compact = R.layout.grid_cell_compact;
    public static final int grid_cell = R.layout.grid_cell;
    public static final int DOCUMENT_ITEM = R.layout.document_item;
    public static final int SECTION_HEADER = R.layout.section_header;
    /**
     * RESULT_CELL, LEGACY_RESULT_CELL, grid_cell and grid_cell_compact are four separate layouts.
     * RESULT_CELL is a layout id, while ResultsIds.result_cell is a view id, so the two are not
     * interchangeable.
     */
    public static final int RESULT_CELL = R.layout.result_cell;
    public static final int scrolling_grid = R.layout.scrolling_grid;
    public static final int ENCOUNTER_ITEM = R.layout.encounter_item;
    public static final int RESULT_ITEM = R.layout.result_item;
    public static final int NOTE_ITEM = R.layout.note_item;
    public static final int OFFLINE_NOTE_ITEM = R.layout.offline_note_item;
    public static final int result_list_item = R.layout.result_list_item;
    public static final int LEGACY_RESULT_CELL = R.layout.legacy_result_cell;
}
