/*
 * Collects view id constants for the components package, each holding the value of the R.id field
 * it names. The names come in both upper case and camel case, but each one still maps to a single
 * lower snake_case id.
 */
package com.brivitra.clinical.components;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class ViewIds {
    public static final int CONTAINER_FRAME = R.id.container_frame;
    public static final int TITLE_CONTENT = R.id.title_content;
    public static final int TITLE_SUBCONTENT = R.id.title_subcontent;
    public static final int dismissButton = R.id.dismiss_button;
    public static final int forwardMenuItem = R.id.forward_menu_item;
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int refreshMenuItem = R.id.refresh_menu_item;
    public static final int subtitleTextView = R.id.subtitle_text_view;
    public static final int textView = R.id.text_view;
    public static final int toolbarId = R.id.toolbar_id;
}
