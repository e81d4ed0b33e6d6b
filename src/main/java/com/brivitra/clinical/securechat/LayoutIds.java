/*
 * Names ids from the haiku R class for a conversation list (its fragment, header, item, footer and
 * tab layouts), plus some colors and theme attributes.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (attr, color, layout).
 */
public final class LayoutIds
{
    public static final int addButtonColor = R.color.add_button_color;
    public static final int auto_forwarding_icon_tint = R.color.auto_forwarding_icon_tint;
    public static final int headerHintTextColor = R.color.header_hint_text_color;
    public static final int headerTextColor = R.color.header_text_color;
    public static final int layoutConversationItem = R.layout.layout_conversation_item;
    /**
     * layoutFragment points at conversation_list_fragment, not at a layout named after the field.
     */
    public static final int layoutFragment = R.layout.conversation_list_fragment;
    public static final int layoutHeader = R.layout.conversation_list_header;
    public static final int layoutLoadingFooter = R.layout.conversation_list_footer;
    /**
     * layoutOne and layoutTwo hold attribute ids (R.attr), not layout ids, as does tintColorAttr;
     * they name theme attributes.
     */
    public static final int layoutOne = R.attr.layout_one;
    public static final int layoutTabCustom = R.layout.conversation_tab;
    public static final int layoutTwo = R.attr.layout_two;
    public static final int normalBackgroundColor = R.color.normal_background_color;
    public static final int selectedBackgroundColor = R.color.selected_background_color;
    public static final int tintColorAttr = R.attr.tint_color_attr;
}
