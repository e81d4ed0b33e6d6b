/*
 * Gives dimension resource ids short names, copied from the generated R class. Each constant holds
 * an id, not a size. The size comes from the resources, converted to pixels, so it can differ by
 * screen density.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (dimen).
 */
public final class Dimens
{
    /**
     * FIELD_PADDING and FIELD_SPACING are separate from the recordField padding and spacing
     * constants below, which point to other resources.
     */
    public static final int FIELD_PADDING = R.dimen.field_padding;
    public static final int FIELD_SPACING = R.dimen.field_spacing;
    public static final int chip_height = R.dimen.chip_height;
    public static final int chip_padding = R.dimen.chip_padding;
    public static final int chip_text_size = R.dimen.chip_text_size;
    public static final int dialogPadding = R.dimen.dialog_padding;
    public static final int dividerPadding = R.dimen.divider_padding;
    public static final int field_scroll_padding = R.dimen.field_scroll_padding;
    public static final int mediaThumbnailHeight = R.dimen.media_thumbnail_height;
    public static final int mediaThumbnailWidth = R.dimen.media_thumbnail_width;
    /**
     * The five paginator constants size the dot, its horizontal margin, the bar height, its
     * elevation and its vertical inset.
     */
    public static final int paginator_dot_diameter = R.dimen.paginator_dot_diameter;
    public static final int paginator_dot_horizontal_margin = R.dimen.paginator_dot_horizontal_margin;
    public static final int paginator_elevation = R.dimen.paginator_elevation;
    public static final int paginator_height = R.dimen.paginator_height;
    public static final int paginator_vertical_inset = R.dimen.paginator_vertical_inset;
    public static final int recordFieldListHeight = R.dimen.record_field_list_height;
    public static final int recordFieldPadding = R.dimen.record_field_padding;
    public static final int recordFieldSpacing = R.dimen.record_field_spacing;
    public static final int required_indicator_size = R.dimen.required_indicator_size;
    public static final int smooth_scroll_offset = R.dimen.smooth_scroll_offset;
    /**
     * The three swipe constants size the swipe button's corner radius, its width and its icon.
     */
    public static final int swipe_button_corner_radius = R.dimen.swipe_button_corner_radius;
    public static final int swipe_button_width = R.dimen.swipe_button_width;
    public static final int swipe_icon_size = R.dimen.swipe_icon_size;
    public static final int toastMargin = R.dimen.toast_margin;
}
