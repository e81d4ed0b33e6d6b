/*
 * Gives readable names to layout resource ids so other code can use LayoutIds constants instead of
 * R.layout directly. Every field here is an int id meant for inflation or similar resource
 * lookups.
 */
package com.brivitra.haiku.android;

public final class LayoutIds {
  /**
   * These two are fixed integer literals, so unlike the R.layout fields below they do not follow
   * the generated resource table when resources change.
   */
  public static final int layoutFirst = 2130903048; // 0x7f030008
  public static final int layoutSecond = 2130903049; // 0x7f030009

    /**
     * Each constant below is an alias for one R.layout entry; the names mix camelCase and
     * snake_case, so search by the right-hand side when looking for a layout. Removing or renaming
     * a layout file breaks the build here.
     */
    public static final int activity_upload_sync = R.layout.activity_upload_sync;
    public static final int appBar = R.layout.app_bar;
    public static final int appBarWithSearch = R.layout.app_bar_with_search;
    public static final int availability_header_fragment = R.layout.availability_header_fragment;
    public static final int badgeTab = R.layout.badge_tab;
    public static final int blankFragment = R.layout.blank_fragment;
    public static final int btgReasonSpinner = R.layout.btg_reason_spinner;
    public static final int contactPreview = R.layout.contact_preview;
    public static final int dateTimePickerDialog = R.layout.date_time_picker_dialog;
    public static final int documentTypeRow = R.layout.document_type_row;
    public static final int document_list_item = R.layout.document_list_item;
    public static final int document_pager_fragment = R.layout.document_pager_fragment;
    public static final int encounterContent = R.layout.encounter_content;
    public static final int errorView = R.layout.error_view;
    public static final int fragment_user_profile = R.layout.fragment_user_profile;
    public static final int layoutFragment = R.layout.layout_fragment;
    public static final int layoutFragmentWrapper = R.layout.layout_fragment_wrapper;
    public static final int listDialog = R.layout.list_dialog;
    public static final int listDialogItem = R.layout.list_dialog_item;
    public static final int listFragment = R.layout.list_fragment;
    public static final int loadingListItem = R.layout.loading_list_item;
    public static final int localeSwitchDialog = R.layout.locale_switch_dialog;
    public static final int mediaViewerFragment = R.layout.media_viewer_fragment;
    public static final int media_page_preview = R.layout.media_page_preview;
    public static final int office_item = R.layout.office_item;
    public static final int passcode_entry_fragment = R.layout.passcode_entry_fragment;
    public static final int reasonListItem = R.layout.reason_list_item;
    public static final int recordListItem = R.layout.record_list_item;
    public static final int searchAppBar = R.layout.search_app_bar;
    public static final int searchContent = R.layout.search_content;
    public static final int searchDialog = R.layout.search_dialog;
    public static final int searchFooter = R.layout.search_footer;
    public static final int searchItem = R.layout.search_item;
    public static final int searchMessageItem = R.layout.search_message_item;
    public static final int settings_row = R.layout.settings_row;
    public static final int springboardContent = R.layout.springboard_content;
    public static final int springboardLayout = R.layout.springboard_layout;
    public static final int userTabContent = R.layout.user_tab_content;


}
