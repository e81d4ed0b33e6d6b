/*
 * Describes one order for the acknowledgment detail view: its ID, the content items that make up
 * its name, a list of detail blocks, how it is linked to other orders and a loading status.
 * Response holds one or more of these, and each detail block is an AckOrderDetailItem.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.clinicalreview.model.LogicalOperator;
import com.brivitra.haiku.android.clinicalreview.model.RequestStatus;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

@RecordClass(name = "Epic.Mobile.ClinicalReview.AckOrderDetails")
public final class LoadAckOrderDetails$AckOrderDetails implements Serializable {
    /**
     * Has no initial value, so getLinkedType returns null until setLinkedType is called, and that
     * setter stores its argument with no call made on it, so null can also be set back.
     */
    private LogicalOperator linkedType;
    private List<LoadAckOrderDetails$AckOrderDetailItem> orderDetailItems = CollectionsKt.e();
    /**
     * The ID starts as an empty string rather than null.
     */
    private String orderID = "";
    private List<LoadOrdersToAcknowledge$ContentItem> orderNameItems = CollectionsKt.e();
    private String linkedTypeText = "";
    /**
     * Starts as NotStarted and changes only through setLoadingStatus.
     */
    private RequestStatus loadingStatus = RequestStatus.NotStarted;

    // Carries the RecordProperty annotation of the loadingStatus property
    @RecordProperty(local = true)
    public static void loadingStatus$annotations() {
    }

    public final LogicalOperator getLinkedType() {
        return this.linkedType;
    }

    public final String getLinkedTypeText() {
        return this.linkedTypeText;
    }

    public final RequestStatus getLoadingStatus() {
        return this.loadingStatus;
    }

    public final List<LoadAckOrderDetails$AckOrderDetailItem> getOrderDetailItems() {
        return this.orderDetailItems;
    }

    public final String getOrderID() {
        return this.orderID;
    }

    public final List<LoadOrdersToAcknowledge$ContentItem> getOrderNameItems() {
        return this.orderNameItems;
    }

    public final void setLinkedType(LogicalOperator logicalOperator) {
        this.linkedType = logicalOperator;
    }

    /**
     * The text is stored separately from linkedType and nothing here updates one when the other is
     * set, so the two can disagree.
     */
    public final void setLinkedTypeText(String linkedTypeText) {
        Intrinsics.d(linkedTypeText, "<set-?>");
        this.linkedTypeText = linkedTypeText;
    }

    public final void setLoadingStatus(RequestStatus requestStatus) {
        Intrinsics.d(requestStatus, "<set-?>");
        this.loadingStatus = requestStatus;
    }

    public final void setOrderDetailItems(List<LoadAckOrderDetails$AckOrderDetailItem> orderDetailItems) {
        Intrinsics.d(orderDetailItems, "<set-?>");
        this.orderDetailItems = orderDetailItems;
    }

    public final void setOrderID(String orderID) {
        Intrinsics.d(orderID, "<set-?>");
        this.orderID = orderID;
    }

    public final void setOrderNameItems(List<LoadOrdersToAcknowledge$ContentItem> orderNameItems) {
        Intrinsics.d(orderNameItems, "<set-?>");
        this.orderNameItems = orderNameItems;
    }
}
