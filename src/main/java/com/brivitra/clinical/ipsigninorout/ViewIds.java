package com.brivitra.clinical.ipsigninorout;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class ViewIds {
    public static final int action_button = R.id.action_button;
    public static final int availabilityText = R.id.availability_text;
    public static final int button = R.id.button;
    public static final int checkbox = R.id.checkbox;
    public static final int detail_text = R.id.detail_text;
    public static final int differentiatorsText = R.id.differentiators_text;
    public static final int divider = R.id.divider;
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int hint_text = R.id.hint_text;
    public static final int horizontal_guide = R.id.horizontal_guide;
    public static final int icon = R.id.icon;
    public static final int iconImage = R.id.icon_image;
    public static final int icon_image = R.id.icon_image;
    public static final int image = R.id.image;
    public static final int item_checkbox = R.id.item_checkbox;
    public static final int item_detail = R.id.item_detail;
    public static final int item_icon = R.id.item_icon;
    public static final int item_text = R.id.item_text;
    public static final int item_title = R.id.item_title;
    public static final int label_text = R.id.label_text;
    public static final int message_container = R.id.message_container;
    public static final int message_image = R.id.message_image;
    public static final int message_text = R.id.message_text;
    public static final int nameText = R.id.name_text;
    public static final int profileHeader = R.id.profile_header;
    public static final int providerTypeText = R.id.provider_type_text;
    public static final int recyclerView = R.id.recycler_view;
    public static final int row_checkbox = R.id.row_checkbox;
    public static final int row_detail = R.id.row_detail;
    public static final int row_subtitle = R.id.row_subtitle;
    public static final int row_title = R.id.row_title;
    public static final int selectedHint = R.id.selected_hint;
    public static final int selected_items_container = R.id.selected_items_container;
    public static final int selected_items_image = R.id.selected_items_image;
    public static final int selected_items_text = R.id.selected_items_text;
    public static final int subtitleText = R.id.subtitle_text;
    public static final int subtitle_text = R.id.subtitle_text;
    public static final int text = R.id.text;
    public static final int titleText = R.id.title_text;
    public static final int title_text = R.id.title_text;
    public static final int trailing_icon = R.id.trailing_icon;
    public static final int trailing_text = R.id.trailing_text;
    public static final int userInitials = R.id.user_initials;
    public static final int value_text = R.id.value_text;
    public static final int grouperMessageTextView = R.id.grouper_message_text_view;
    public static final int grouperMessageChevronView = R.id.grouper_message_chevron_view;
    public static final int reassignSelectPatientCheckBox = R.id.reassign_select_patient_check_box;
    public static final int reassignPatientNameTextView = R.id.reassign_patient_name_text_view;
    public static final int reassignPatientMrnTextView = R.id.reassign_patient_mrn_text_view;
    public static final int reassignPatientProviderNameTextView = R.id.reassign_patient_provider_name_text_view;
}
