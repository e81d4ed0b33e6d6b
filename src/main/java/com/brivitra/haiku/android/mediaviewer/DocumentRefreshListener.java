/*
 * Single callback for requesting that the document list be reloaded; DocumentPagerFragment
 * implements it by setting its refresh flag and recording the current encounter.
 */
package com.brivitra.haiku.android.mediaviewer;

public interface DocumentRefreshListener {
    void shouldRefresh();
}
