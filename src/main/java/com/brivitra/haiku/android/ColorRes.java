/*
 * Gives color-related resource ids short names, copied from the generated R class. Most point to
 * color resources, but some point to theme attributes. An attribute holds no color itself and must
 * be resolved through the current theme before use, and the constant names do not show which kind
 * each one is.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (attr, color).
 */
public final class ColorRes
{
    public static final int accent = R.color.accent;
    /**
     * This is a color resource, separate from the accent_color attribute that AttrIds.accentColor
     * names, even though both constants are called accentColor.
     */
    public static final int accentColor = R.color.accent_color;
    public static final int alertColor = R.color.alert_color;
    public static final int auto_forward_color = R.color.auto_forward_color;
    public static final int badBackground = R.color.bad_background;
    public static final int badgeDefault = R.color.badge_default;
    public static final int badgeHighlight = R.color.badge_highlight;
    public static final int badge_bubble_color = R.color.badge_bubble_color;
    public static final int badge_highlight_color = R.color.badge_highlight_color;
    public static final int badge_icon_color = R.color.badge_icon_color;
    public static final int buttonTextColor = R.color.button_text_color;
    public static final int camera_focus = R.color.camera_focus;
    public static final int chip_selected = R.color.chip_selected;
    public static final int chip_unselected = R.color.chip_unselected;
    public static final int colorAccent = R.color.color_accent;
    public static final int contactIconTint = R.color.contact_icon_tint;
    public static final int defaultWarningColor = R.color.default_warning_color;
    public static final int details_text_color = R.color.details_text_color;
    public static final int emphasisText = R.color.emphasis_text;
    /**
     * This constant and the next two are attribute ids, not color ids, so passing them straight to
     * a color lookup would not give the themed color.
     */
    public static final int emptyEntryHintColor = R.attr.empty_entry_hint_color;
    public static final int emptyHintColor = R.attr.empty_hint_color;
    public static final int enabled_button_text = R.attr.enabled_button_text;
    public static final int goodBackground = R.color.good_background;
    public static final int goodText = R.color.good_text;
    public static final int hint_text_color = R.color.hint_text_color;
    public static final int importantBackground = R.color.important_background;
    public static final int labelText = R.color.label_text;
    public static final int note_background_color = R.color.note_background_color;
    public static final int note_edit_color = R.color.note_edit_color;
    public static final int note_text_color = R.color.note_text_color;
    /**
     * The constant name does not match the resource it points to, so search for usages by the
     * constant name.
     */
    public static final int profileImageBackgroundTint = R.color.color_o;
    public static final int primary_color = R.color.primary_color;
    public static final int quick_activity_selected_tint = R.attr.quick_activity_selected_tint;
    public static final int section_header_text = R.color.section_header_text;
    /**
     * This constant and selectable_item_background hold the same id, so either name reaches the
     * same color.
     */
    public static final int selectableItemBackground = R.color.selectable_item_background;
    public static final int selectable_item_background = R.color.selectable_item_background;
    public static final int settingIconTint = R.color.setting_icon_tint;
    /**
     * Both snackbar constants are attribute ids and are resolved through the theme.
     */
    public static final int snackbarBackground = R.attr.snackbar_background;
    public static final int snackbarText = R.attr.snackbar_text;
    public static final int standardText = R.color.standard_text;
    public static final int summaryBackground = R.color.summary_background;
    /**
     * The four sync constants are attribute ids, unlike sync_not_synced in ColorResources, which
     * is a color resource.
     */
    public static final int sync_error = R.attr.sync_error;
    public static final int sync_pended_data = R.attr.sync_pended_data;
    public static final int sync_recoverable_error = R.attr.sync_recoverable_error;
    public static final int sync_synced = R.attr.sync_synced;
    public static final int veryImportantBackground = R.color.very_important_background;
}
