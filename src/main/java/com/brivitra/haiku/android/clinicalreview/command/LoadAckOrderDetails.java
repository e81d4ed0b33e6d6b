/*
 * Defines the records for loading the details of one order to acknowledge. The Request names the
 * order, its patient and any linked orders. The Response holds the details of that order, of its
 * original order and of each linked order. Each AckOrderDetails holds name items and a list of
 * AckOrderDetailItem rows, and those rows reuse LoadOrdersToAcknowledge.ContentItem for their
 * label and value text. Every setter of a field that starts as "", an empty list or an enum value
 * throws at once on null, so the setters never make those fields null.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.clinicalreview.model.ChangeType;
import com.brivitra.haiku.android.clinicalreview.model.LogicalOperator;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;
import java.util.List;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.clinicalreview.model.RequestStatus;

/**
 * Transport records of the LoadAckOrderDetails command.
 */
public final class LoadAckOrderDetails
{
    /**
     * Private and never called here, so LoadAckOrderDetails only serves to group its nested
     * records.
     */
    private LoadAckOrderDetails() {}

    /**
     * The order fields mirror LoadOrdersToAcknowledge.AckOrderInfo with the same defaults. The list of
     * linked IDs is called linkedOrderIDs here and linkedOrders there.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.LoadAckOrderDetails.Request")
    public static final class Request implements Serializable {
        /**
         * Every string field of this record starts as "", so a Request built without its setters
         * still carries empty strings, not nulls.
         */
        private String orderID = "";
        private String patientID = "";
        private String patientDAT = "";
        private String originalOrderID = "";
        private ChangeType type = ChangeType.New;
        private String instant = "";
        /**
         * Starts as Kotlin's read-only empty list, so callers replace it through setLinkedOrderIDs
         * rather than adding to it.
         */
        private List<String> linkedOrderIDs = CollectionsKt.emptyList();
        private LogicalOperator linkedType = LogicalOperator.None;

        public final String getInstant() {
            return this.instant;
        }

        public final List<String> getLinkedOrderIDs() {
            return this.linkedOrderIDs;
        }

        public final LogicalOperator getLinkedType() {
            return this.linkedType;
        }

        public final String getOrderID() {
            return this.orderID;
        }

        public final String getOriginalOrderID() {
            return this.originalOrderID;
        }

        public final String getPatientDAT() {
            return this.patientDAT;
        }

        public final String getPatientID() {
            return this.patientID;
        }

        public final ChangeType getType() {
            return this.type;
        }

        /**
         * Like each setter in this record, it throws through checkNotNullParameter when given
         * null, so a "" default can only be replaced by another non-null value.
         */
        public final void setInstant(String instant) {
            Intrinsics.checkNotNullParameter(instant, "<set-?>");
            this.instant = instant;
        }

        /**
         * Keeps the caller's list object itself, so later edits to that list also show up in this
         * Request.
         */
        public final void setLinkedOrderIDs(List<String> linkedOrderIDs) {
            Intrinsics.checkNotNullParameter(linkedOrderIDs, "<set-?>");
            this.linkedOrderIDs = linkedOrderIDs;
        }

        public final void setLinkedType(LogicalOperator logicalOperator) {
            Intrinsics.checkNotNullParameter(logicalOperator, "<set-?>");
            this.linkedType = logicalOperator;
        }

        public final void setOrderID(String orderID) {
            Intrinsics.checkNotNullParameter(orderID, "<set-?>");
            this.orderID = orderID;
        }

        public final void setOriginalOrderID(String originalOrderID) {
            Intrinsics.checkNotNullParameter(originalOrderID, "<set-?>");
            this.originalOrderID = originalOrderID;
        }

        public final void setPatientDAT(String patientDAT) {
            Intrinsics.checkNotNullParameter(patientDAT, "<set-?>");
            this.patientDAT = patientDAT;
        }

        public final void setPatientID(String patientID) {
            Intrinsics.checkNotNullParameter(patientID, "<set-?>");
            this.patientID = patientID;
        }

        public final void setType(ChangeType changeType) {
            Intrinsics.checkNotNullParameter(changeType, "<set-?>");
            this.type = changeType;
        }
    }

    /**
     * orderDetails and originalOrderDetails have no initial value and their setters accept null,
     * so both getters return null until set and callers must check. linkedOrderDetails, by
     * contrast, starts empty and its setter rejects null.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.LoadAckOrderDetails.Response")
    public static final class Response implements Serializable {
        private List<LoadAckOrderDetails.AckOrderDetails> linkedOrderDetails = CollectionsKt.emptyList();
        private LoadAckOrderDetails.AckOrderDetails orderDetails;
        private LoadAckOrderDetails.AckOrderDetails originalOrderDetails;

        public final List<LoadAckOrderDetails.AckOrderDetails> getLinkedOrderDetails() {
            return this.linkedOrderDetails;
        }

        public final LoadAckOrderDetails.AckOrderDetails getOrderDetails() {
            return this.orderDetails;
        }

        public final LoadAckOrderDetails.AckOrderDetails getOriginalOrderDetails() {
            return this.originalOrderDetails;
        }

        /**
         * Stores the given list itself, so the Response and the caller share one list object.
         */
        public final void setLinkedOrderDetails(List<LoadAckOrderDetails.AckOrderDetails> linkedOrderDetails) {
            Intrinsics.checkNotNullParameter(linkedOrderDetails, "<set-?>");
            this.linkedOrderDetails = linkedOrderDetails;
        }

        public final void setOrderDetails(LoadAckOrderDetails.AckOrderDetails orderDetails) {
            this.orderDetails = orderDetails;
        }

        public final void setOriginalOrderDetails(LoadAckOrderDetails.AckOrderDetails originalOrderDetails) {
            this.originalOrderDetails = originalOrderDetails;
        }
    }

    /**
     * One detail row of an order, built from a list of label items, a list of value items and a
     * column count.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.AckOrderDetailItem")
    public static final class AckOrderDetailItem implements Serializable {
        private List<LoadOrdersToAcknowledge.ContentItem> detailLabelItems = CollectionsKt.emptyList();
        private List<LoadOrdersToAcknowledge.ContentItem> detailValueItems = CollectionsKt.emptyList();
        /**
         * Starts at 1, so a row read before setNumColumns runs still reports one column.
         */
        private int numColumns = 1;

        public final List<LoadOrdersToAcknowledge.ContentItem> getDetailLabelItems() {
            return this.detailLabelItems;
        }

        public final List<LoadOrdersToAcknowledge.ContentItem> getDetailValueItems() {
            return this.detailValueItems;
        }

        public final int getNumColumns() {
            return this.numColumns;
        }

        public final void setDetailLabelItems(List<LoadOrdersToAcknowledge.ContentItem> detailLabelItems) {
            Intrinsics.checkNotNullParameter(detailLabelItems, "<set-?>");
            this.detailLabelItems = detailLabelItems;
        }

        public final void setDetailValueItems(List<LoadOrdersToAcknowledge.ContentItem> detailValueItems) {
            Intrinsics.checkNotNullParameter(detailValueItems, "<set-?>");
            this.detailValueItems = detailValueItems;
        }

        /**
         * Has no range check, so 0 or a negative count is stored as given.
         */
        public final void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }
    }

    /**
     * Unlike the Request, linkedType here starts null and setLinkedType accepts null, so
     * getLinkedType can return null. Callers comparing it to a LogicalOperator value must allow
     * for that.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.AckOrderDetails")
    public static final class AckOrderDetails implements Serializable {
        private LogicalOperator linkedType;
        private List<LoadAckOrderDetails.AckOrderDetailItem> orderDetailItems = CollectionsKt.emptyList();
        private String orderID = "";
        private List<LoadOrdersToAcknowledge.ContentItem> orderNameItems = CollectionsKt.emptyList();
        private String linkedTypeText = "";
        /**
         * Starts as RequestStatus.NotStarted, and the static method below puts
         * RecordProperty(local = true) on it.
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

        public final List<LoadAckOrderDetails.AckOrderDetailItem> getOrderDetailItems() {
            return this.orderDetailItems;
        }

        public final String getOrderID() {
            return this.orderID;
        }

        public final List<LoadOrdersToAcknowledge.ContentItem> getOrderNameItems() {
            return this.orderNameItems;
        }

        /**
         * The only setter of this record without a null check, in line with the nullable field it
         * sets.
         */
        public final void setLinkedType(LogicalOperator logicalOperator) {
            this.linkedType = logicalOperator;
        }

        public final void setLinkedTypeText(String linkedTypeText) {
            Intrinsics.checkNotNullParameter(linkedTypeText, "<set-?>");
            this.linkedTypeText = linkedTypeText;
        }

        /**
         * Throws on null, so loadingStatus always holds a RequestStatus value, starting from
         * NotStarted.
         */
        public final void setLoadingStatus(RequestStatus requestStatus) {
            Intrinsics.checkNotNullParameter(requestStatus, "<set-?>");
            this.loadingStatus = requestStatus;
        }

        /**
         * Stores the caller's list itself instead of a copy, as do the other list setters here.
         */
        public final void setOrderDetailItems(List<LoadAckOrderDetails.AckOrderDetailItem> orderDetailItems) {
            Intrinsics.checkNotNullParameter(orderDetailItems, "<set-?>");
            this.orderDetailItems = orderDetailItems;
        }

        public final void setOrderID(String orderID) {
            Intrinsics.checkNotNullParameter(orderID, "<set-?>");
            this.orderID = orderID;
        }

        public final void setOrderNameItems(List<LoadOrdersToAcknowledge.ContentItem> orderNameItems) {
            Intrinsics.checkNotNullParameter(orderNameItems, "<set-?>");
            this.orderNameItems = orderNameItems;
        }
    }
}
