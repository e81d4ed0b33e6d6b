/*
 * Names layout ids from the R class: four for the cart screen, items, item details and section
 * headers, plus a configuration list item and a media viewer.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (layout).
 */
public final class LayoutResources
{
    public static final int cartFragment = R.layout.cart_fragment;
    public static final int cartItem = R.layout.cart_item;
    public static final int cartItemAdditionalInfo = R.layout.cart_item_additional_info;
    public static final int cartSectionHeader = R.layout.cart_section_header;
    public static final int configurationListItem = R.layout.configuration_list_item;
    public static final int fragment_media_viewer = R.layout.fragment_media_viewer;
}
