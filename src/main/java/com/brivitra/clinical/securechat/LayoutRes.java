/*
 * Names layout resource ids from the haiku R class for dialogs, conversation and message details,
 * user search, auto-forward settings and list rows; each field holds only the int id.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutRes
{
    public static final int actionChoiceDialog = R.layout.action_choice_dialog;
    /**
     * Shares its name with MenuRes.autoForwardSettings, but this is the layout id and that one is
     * the menu id; the two are different resource types.
     */
    public static final int autoForwardSettings = R.layout.auto_forward_settings;
    /**
     * Underscore names such as auto_forwarding_header match the resource name as is, while
     * camel-case fields rename it; both hold the same kind of id.
     */
    public static final int auto_forwarding_header = R.layout.auto_forwarding_header;
    public static final int availability_banner = R.layout.availability_banner;
    public static final int chipItemLayout = R.layout.chip_item_layout;
    public static final int existingConversationLayout = R.layout.existing_conversation_layout;
    public static final int fragmentConversationDetails = R.layout.fragment_conversation_details;
    public static final int fragmentLayout = R.layout.fragment_layout;
    public static final int fragmentUserSearch = R.layout.fragment_user_search;
    public static final int groupedUsersDialog = R.layout.grouped_users_dialog;
    public static final int groupedUsersSection = R.layout.grouped_users_section;
    public static final int highPriorityDialog = R.layout.high_priority_dialog;
    public static final int image_message_details = R.layout.image_message_details;
    public static final int messageDetails = R.layout.message_details;
    /**
     * messageItemLayout is distinct from LayoutIds.layoutConversationItem; the two ids name
     * different layout files.
     */
    public static final int messageItemLayout = R.layout.message_item_layout;
    public static final int newConversationLayout = R.layout.new_conversation_layout;
    public static final int optionLayout = R.layout.option_layout;
    public static final int participantRow = R.layout.participant_row;
    public static final int patientHeaderLayout = R.layout.patient_header_layout;
    public static final int patientNoticeLayout = R.layout.patient_notice_layout;
    public static final int photoAttachment = R.layout.photo_attachment;
    public static final int readListHeader = R.layout.read_list_header;
    public static final int searchResultItem = R.layout.search_result_item;
    public static final int sectionHeader = R.layout.section_header;
    public static final int templateDialog = R.layout.template_dialog;
    public static final int templateItem = R.layout.template_item;
    public static final int userRowLayout = R.layout.user_row_layout;
    /**
     * userSearchAppBar and userSearchRow sit beside fragmentUserSearch as separate layout ids.
     */
    public static final int userSearchAppBar = R.layout.user_search_app_bar;
    public static final int userSearchRow = R.layout.user_search_row;
}
