package com.brivitra.haiku.android.infrastructure.search;

/**
 * Behaviour mode for the subtitle text of listed items
 */

public enum SubtitleMode {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    NoSubtitle,
    ShowRecordIdAsSubtitle,
    ShowSubtitle
}
