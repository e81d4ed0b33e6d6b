/*
 * Collects dimension ids from R.dimen into public static final int fields, each set once at class
 * initialization from the entry whose snake_case name matches. Most fields use the camelCase form
 * of the entry. Five keep the snake_case spelling: dx_icon_size, item_bottom_padding and the three
 * epcs_form fields. The class has no methods or other state.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen).
 */
public final class DimenResources
{
    /**
     * Field names follow the entries: allertMargin-style camelCase maps to alert_margin by placing
     * an underscore at each case change.
     */
    public static final int alertMargin = R.dimen.alert_margin;
    public static final int contentIndent = R.dimen.content_indent;
    public static final int dimenHorizontalMargin = R.dimen.dimen_horizontal_margin;
    public static final int dimenSlideDistance = R.dimen.dimen_slide_distance;
    public static final int dimenSwitcherCodeText = R.dimen.dimen_switcher_code_text;
    public static final int dimenSwitcherTitleText = R.dimen.dimen_switcher_title_text;
    public static final int dimenVerticalMargin = R.dimen.dimen_vertical_margin;
    public static final int dxRowMarginEnd = R.dimen.dx_row_margin_end;
    public static final int dxRowMarginStart = R.dimen.dx_row_margin_start;
    /**
     * The dx_icon_size field and the three epcs_form fields below keep the entry's snake_case
     * spelling, unlike the camelCase fields around them.
     */
    public static final int dx_icon_size = R.dimen.dx_icon_size;
    public static final int epcs_form_indent = R.dimen.epcs_form_indent;
    public static final int epcs_form_indent_extra = R.dimen.epcs_form_indent_extra;
    public static final int epcs_form_margin = R.dimen.epcs_form_margin;
    /**
     * Formulary status has padding entries for bottom, left and top only; it has no right padding.
     */
    public static final int formularyStatusPaddingBottom = R.dimen.formulary_status_padding_bottom;
    public static final int formularyStatusPaddingLeft = R.dimen.formulary_status_padding_left;
    public static final int formularyStatusPaddingTop = R.dimen.formulary_status_padding_top;
    /**
     * Input dialog padding covers all four sides, unlike the formulary status set above.
     */
    public static final int inputDialogPaddingBottom = R.dimen.input_dialog_padding_bottom;
    public static final int inputDialogPaddingLeft = R.dimen.input_dialog_padding_left;
    public static final int inputDialogPaddingRight = R.dimen.input_dialog_padding_right;
    public static final int inputDialogPaddingTop = R.dimen.input_dialog_padding_top;
    public static final int item_bottom_padding = R.dimen.item_bottom_padding;
    /**
     * leftInset and rightInset are separate entries from the unprefixed padding ids below.
     */
    public static final int leftInset = R.dimen.left_inset;
    public static final int paddingBottom = R.dimen.padding_bottom;
    public static final int paddingLeft = R.dimen.padding_left;
    public static final int paddingRight = R.dimen.padding_right;
    public static final int paddingTop = R.dimen.padding_top;
    public static final int pageIndicatorHeight = R.dimen.page_indicator_height;
    public static final int rightInset = R.dimen.right_inset;
    public static final int scrollToBottomThreshold = R.dimen.scroll_to_bottom_threshold;
    public static final int smallPadding = R.dimen.small_padding;
    public static final int stripeWidth = R.dimen.stripe_width;
}
