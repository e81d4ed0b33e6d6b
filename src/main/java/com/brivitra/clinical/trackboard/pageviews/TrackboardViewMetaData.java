/*
 * Value holder describing one trackboard view: the page fragment showing it, its list count, view
 * type, record ID and list name. Type, record ID and name are fixed at construction and must be
 * non-null. The fragment may be null, and both the fragment and the count can be replaced later.
 * Equality and hashing cover all five fields, so two entries match only when every field matches.
 */
package com.brivitra.clinical.trackboard.pageviews;

import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;

import kotlin.jvm.internal.Intrinsics;

public final class TrackboardViewMetaData {
    private TrackboardPageFragment listView;
    private int listCount;
    private TrackboardViewType viewType;
    private String viewRecordID;
    private String listName;

    /**
     * Constructor
     */
    public TrackboardViewMetaData(TrackboardPageFragment listView, int listCount, TrackboardViewType viewType, String viewRecordID, String listName) {
        Intrinsics.checkNotNullParameter(viewType, "viewType");
        Intrinsics.checkNotNullParameter(viewRecordID, "viewRecordID");
        Intrinsics.checkNotNullParameter(listName, "listName");

        // Only listView skips the null check, so a null fragment is accepted here and can be
        // supplied later through setListView.
        this.listView = listView;
        this.listCount = listCount;
        this.viewType = viewType;
        this.viewRecordID = viewRecordID;
        this.listName = listName;
    }

    public final int getListCount() {
        return this.listCount;
    }

    public final String getListName() {
        return this.listName;
    }

    public final TrackboardPageFragment getListView() {
        return this.listView;
    }

    public final String getViewRecordID() {
        return this.viewRecordID;
    }

    public final TrackboardViewType getViewType() {
        return this.viewType;
    }

    /**
     * Changing the count or the fragment changes equals and hashCode. An instance must therefore
     * not be altered while it is a key in a hash-based collection.
     */
    public final void setListCount(int listCount) {
        this.listCount = listCount;
    }

    public final void setListView(TrackboardPageFragment trackBoardListView) {
        this.listView = trackBoardListView;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TrackboardViewMetaData) {
                TrackboardViewMetaData other = (TrackboardViewMetaData) obj;
                if (Intrinsics.areEqual(this.listView, other.listView) && this.listCount == other.listCount && Intrinsics.areEqual(this.viewType, other.viewType) && Intrinsics.areEqual(this.viewRecordID, other.viewRecordID) && Intrinsics.areEqual(this.listName, other.listName)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        TrackboardPageFragment fragment = this.listView;
        // Folds the fields in declaration order with multiplier 31, treating null as 0. For
        // example, a null fragment with count 3 starts the result at (0 * 31 + 3) * 31 = 93.
        int result = ((fragment != null ? fragment.hashCode() : 0) * 31 + this.listCount) * 31;
        TrackboardViewType type = this.viewType;
        result = (result + (type != null ? type.hashCode() : 0)) * 31;
        String text = this.viewRecordID;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.listName;
        return result + (text != null ? text.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The printed label and first field name are PatientListViewMetaData and
        // trackBoardListView, not this class's names.
        return "PatientListViewMetaData(trackBoardListView=" + this.listView + ", listCount=" + this.listCount + ", viewType=" + this.viewType + ", viewRecordID=" + this.viewRecordID + ", listName=" + this.listName + ")";
    }
}
