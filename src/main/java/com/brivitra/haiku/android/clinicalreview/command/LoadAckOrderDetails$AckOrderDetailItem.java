/*
 * Holds one block of order detail: label items, value items and a column count, each read and
 * replaced through plain getters and setters, for use inside AckOrderDetails.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

@RecordClass(name = "Epic.Mobile.ClinicalReview.AckOrderDetailItem")
public final class LoadAckOrderDetails$AckOrderDetailItem implements Serializable {
    /**
     * Setters replace each list whole; this class never edits a list in place, and nothing here
     * ties the length of the label list to that of the value list.
     */
    private List<LoadOrdersToAcknowledge$ContentItem> detailLabelItems = CollectionsKt.e();
    private List<LoadOrdersToAcknowledge$ContentItem> detailValueItems = CollectionsKt.e();
    /**
     * Starts at 1; setNumColumns stores any int, including zero or a negative value, with no
     * check.
     */
    private int numColumns = 1;

    public final List<LoadOrdersToAcknowledge$ContentItem> getDetailLabelItems() {
        return this.detailLabelItems;
    }

    public final List<LoadOrdersToAcknowledge$ContentItem> getDetailValueItems() {
        return this.detailValueItems;
    }

    public final int getNumColumns() {
        return this.numColumns;
    }

    public final void setDetailLabelItems(List<LoadOrdersToAcknowledge$ContentItem> detailLabelItems) {
        Intrinsics.d(detailLabelItems, "<set-?>");
        this.detailLabelItems = detailLabelItems;
    }

    public final void setDetailValueItems(List<LoadOrdersToAcknowledge$ContentItem> detailValueItems) {
        Intrinsics.d(detailValueItems, "<set-?>");
        this.detailValueItems = detailValueItems;
    }

    public final void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }
}
