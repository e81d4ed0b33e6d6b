/*
 * Republishes layout resource ids from the R class of com.brivitra.haiku.android as int constants,
 * so components reference these layouts through one class instead of R.
 */
package com.brivitra.clinical.components;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutIds {
    public static final int PATIENT_ACTION_BAR = R.layout.patient_action_bar;
    public static final int customTitleLayout = R.layout.custom_title_layout;
    public static final int fragmentLayout = R.layout.fragment_layout;
    public static final int headerLayout = R.layout.header_layout;
    public static final int messageLayout = R.layout.message_layout;
    public static final int patientBrowserLayout = R.layout.patient_browser_layout;
}
