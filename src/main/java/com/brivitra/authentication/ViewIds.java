/*
 * Re-exports twenty-three id resources from R as constants for view lookups. Most field names
 * repeat their resource names, but a few are renamed.
 */
package com.brivitra.authentication;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class ViewIds
{
    public static final int accept_bar = R.id.accept_bar;
    /**
     * appBar maps to R.id.appbar, so the capitalisation differs between field and resource.
     */
    public static final int appBar = R.id.appbar;
    public static final int biometric_fragment = R.id.biometric_fragment;
    public static final int completed_icon = R.id.completed_icon;
    public static final int container = R.id.container;
    public static final int content_container = R.id.content_container;
    /**
     * continueButton is camelCase, while its resource is continue_button.
     */
    public static final int continueButton = R.id.continue_button;
    public static final int fallback_button = R.id.fallback_button;
    public static final int frame = R.id.activity_content_frame;
    /**
     * frame is renamed from activity_content_frame, so a search for the field name will not find
     * the resource.
     */
    public static final int height_fix_skeleton = R.id.height_fix_skeleton;
    public static final int master_content_holder = R.id.master_content_holder;
    public static final int password_edit_text = R.id.password_edit_text;
    public static final int password_input_layout = R.id.password_input_layout;
    public static final int progress_bar = R.id.progress_bar;
    public static final int secondary_header_container = R.id.secondary_header_container;
    public static final int subtitle = R.id.subtitle;
    public static final int title = R.id.title;
    public static final int title_2 = R.id.title_2;
    /**
     * toolbar is renamed from haiku_home_toolbar.
     */
    public static final int toolbar = R.id.haiku_home_toolbar;
    public static final int top_progress_bar = R.id.top_progress_bar;
    public static final int user_id_edit_text = R.id.user_id_edit_text;
    public static final int username = R.id.username;
    public static final int web_form_view = R.id.web_form_view;
}
