/*
 * Gives color resource ids short names, copied from the generated R class, for avatars, badges,
 * cart states, documents, highlighted sections and general text. Each constant holds only the id.
 * The actual color must still be read through a context's resources, so it can vary with the
 * device configuration.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (color).
 */
public final class ColorResources
{
    /**
     * The ten AVATAR constants name a set of avatar colors. INITIALS_TEXT and the avatar_
     * constants further down are separate ids for related avatar parts.
     */
    public static final int AVATAR_AQUA = R.color.avatar_aqua;
    public static final int AVATAR_BROWN = R.color.avatar_brown;
    public static final int AVATAR_CARNATION = R.color.avatar_carnation;
    public static final int AVATAR_GOLDEN = R.color.avatar_golden;
    public static final int AVATAR_GREEN = R.color.avatar_green;
    public static final int AVATAR_MAGENTA = R.color.avatar_magenta;
    public static final int AVATAR_ROSE = R.color.avatar_rose;
    public static final int AVATAR_TANGERINE = R.color.avatar_tangerine;
    public static final int AVATAR_TEAL = R.color.avatar_teal;
    public static final int AVATAR_VIOLET = R.color.avatar_violet;
    public static final int INITIALS_TEXT = R.color.initials_text;
    /**
     * The constant name does not match the color_n resource it points to, so search for usages by
     * the constant name.
     */
    public static final int BUTTON_BACKGROUND_TINT = R.color.color_n;
    public static final int SELECTED_BACKGROUND = R.color.selected_background;
    public static final int activeText = R.color.active_text;
    public static final int active_icon = R.color.active_icon;
    public static final int avatar_background_color_1 = R.color.avatar_background_color_1;
    public static final int avatar_stroke_color = R.color.avatar_stroke_color;
    public static final int avatar_text_color = R.color.avatar_text_color;
    public static final int badge_gloss_base_color = R.color.badge_gloss_base_color;
    public static final int buttonDisabledText = R.color.button_disabled_text;
    /**
     * The four cart constants give one color per cart state: filed, hard stop, ready to file and
     * soft stop.
     */
    public static final int cartFiled = R.color.cart_filed;
    public static final int cartHardStop = R.color.cart_hard_stop;
    public static final int cartReadyToFile = R.color.cart_ready_to_file;
    public static final int cartSoftStop = R.color.cart_soft_stop;
    public static final int criticalTextColor = R.color.critical_text_color;
    public static final int defaultSelectedIconColor = R.color.default_selected_icon_color;
    public static final int dialogButtonText = R.color.dialog_button_text;
    public static final int disabled_button_text = R.color.disabled_button_text;
    /**
     * The document constants split into one color per document kind, plus colors for text parts
     * such as description, detail, type and unavailable text.
     */
    public static final int documentDefault = R.color.document_default;
    public static final int documentExcel = R.color.document_excel;
    public static final int documentIconBase = R.color.document_icon_base;
    public static final int documentPdf = R.color.document_pdf;
    public static final int documentPowerPoint = R.color.document_power_point;
    public static final int documentText = R.color.document_text;
    public static final int documentWord = R.color.document_word;
    public static final int document_description_text = R.color.document_description_text;
    public static final int document_detail_text = R.color.document_detail_text;
    public static final int document_text_unavailable = R.color.document_text_unavailable;
    public static final int document_type_text = R.color.document_type_text;
    public static final int favorite_color = R.color.favorite_color;
    /**
     * The first, second and third highlighted section backgrounds are separate ids, so each level
     * can have its own color.
     */
    public static final int firstHighlightedSectionBackground = R.color.first_highlighted_section_background;
    public static final int haiku_accent_red = R.color.haiku_accent_red;
    public static final int haiku_accent_yellow = R.color.haiku_accent_yellow;
    public static final int headerBackground = R.color.header_background;
    public static final int header_spacer_background = R.color.header_spacer_background;
    /**
     * This is the same resource as Colors.iconTint, so both constants hold the same id.
     */
    public static final int icon_tint = R.color.icon_tint;
    public static final int inactiveButtonBackground = R.color.inactive_button_background;
    public static final int inactiveText = R.color.inactive_text;
    public static final int inactive_icon = R.color.inactive_icon;
    public static final int incomplete_button_background = R.color.incomplete_button_background;
    public static final int list_background = R.color.list_background;
    public static final int own_note_date = R.color.own_note_date;
    public static final int own_note_text = R.color.own_note_text;
    /**
     * This is the paginator background color; the paginator's sizes are the paginator constants in
     * Dimens.
     */
    public static final int paginator_background = R.color.paginator_background;
    public static final int priority_label = R.color.priority_label;
    public static final int refreshPrimary = R.color.refresh_primary;
    public static final int refreshSecondary = R.color.refresh_secondary;
    public static final int reportBackground = R.color.report_background;
    public static final int secondHighlightedSectionBackground = R.color.second_highlighted_section_background;
    public static final int secondaryText = R.color.secondary_text;
    /**
     * This is a color resource, while the other sync states are attribute ids in ColorRes, so this
     * one needs no theme lookup.
     */
    public static final int sync_not_synced = R.color.sync_not_synced;
    public static final int thirdHighlightedSectionBackground = R.color.third_highlighted_section_background;
    public static final int web_view_background = R.color.web_view_background;
}
