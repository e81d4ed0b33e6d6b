/*
 * Gathers string resource ids for directory labels and titles as public int constants, each copied
 * from R.string, so callers can reference them without an instance.
 */
package com.brivitra.clinical.unifieddirectory;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class CheckableOrderMerger {
    public static final int contactLabel = R.string.directory_contact_label;
    public static final int directoryLabel = R.string.directory_label;
    public static final int directoryTitle = R.string.directory_title;
    public static final int locationLabel = R.string.directory_location_label;
    public static final int officeLabel = R.string.directory_office_label;
    public static final int phoneLabel = R.string.directory_phone_label;
    public static final int primaryLabel = R.string.directory_primary_label;
    public static final int selectedResultText = R.string.directory_selected_result_text;
}
