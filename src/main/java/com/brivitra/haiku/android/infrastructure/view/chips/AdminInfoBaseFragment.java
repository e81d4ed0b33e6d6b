package com.brivitra.haiku.android.infrastructure.view.chips;

/**
 * An entity that is displayed as a search chip
 */
public interface AdminInfoBaseFragment {
    /**
     * @return The display name of the chip
     */
    String getDisplayName();

}
