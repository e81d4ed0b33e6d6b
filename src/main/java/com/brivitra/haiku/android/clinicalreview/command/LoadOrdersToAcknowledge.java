/*
 * Defines the records for listing a patient's orders to acknowledge. The Request names the patient
 * by patientID and patientDAT, and the Response returns a read-only flag and one AckOrderInfo per
 * order. Each AckOrderInfo splits its display text into lists of ContentItem, each a text string
 * with a RowStyle highlight, and it names its linked orders by ID with a LogicalOperator.
 * ContentItem is also the text unit of LoadAckOrderDetails, so a change to it affects both
 * commands. Every setter that takes an object throws on null, so each reference field keeps its
 * non-null default or a later non-null value.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;
import com.brivitra.communication.serialization.RecordProperty;
import kotlin.collections.CollectionsKt;
import java.util.List;
import com.brivitra.haiku.android.clinicalreview.model.ChangeType;
import com.brivitra.haiku.android.clinicalreview.model.LogicalOperator;
import com.brivitra.haiku.android.clinicalreview.model.RowStyle;

/**
 * Transport records of the LoadOrdersToAcknowledge command.
 */
public final class LoadOrdersToAcknowledge
{
    /**
     * Private and never called here, so LoadOrdersToAcknowledge only groups its nested records.
     */
    private LoadOrdersToAcknowledge() {}

    /**
     * Unlike GetMyChartInfo.Request, both IDs start as empty strings instead of null, so the getters
     * return "" until the setters run.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.LoadOrdersToAcknowledge.Request")
    public static final class Request implements Serializable {
        private String patientID = "";
        private String patientDAT = "";

        public final String getPatientDAT() {
            return this.patientDAT;
        }

        public final String getPatientID() {
            return this.patientID;
        }

        public final void setPatientDAT(String patientDAT) {
            Intrinsics.checkNotNullParameter(patientDAT, "<set-?>");
            this.patientDAT = patientDAT;
        }

        public final void setPatientID(String patientID) {
            Intrinsics.checkNotNullParameter(patientID, "<set-?>");
            this.patientID = patientID;
        }
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.LoadOrdersToAcknowledge.Response")
    public static final class Response implements Serializable {
        private boolean isReadOnly;
        /**
         * Starts as an empty read-only list, so a Response with no orders returns an empty list
         * rather than null.
         */
        private List<LoadOrdersToAcknowledge.AckOrderInfo> orderInfos = CollectionsKt.emptyList();

        public final List<LoadOrdersToAcknowledge.AckOrderInfo> getOrderInfos() {
            return this.orderInfos;
        }

        /**
         * The getter and setReadOnly both carry RecordProperty with transportName IsReadOnly, so
         * both map to the same transport field. Changing one annotation without the other would
         * split them.
         */
        @RecordProperty(transportName = "IsReadOnly")
        public final boolean isReadOnly() {
            return this.isReadOnly;
        }

        /**
         * Throws on null and then keeps the caller's list object itself.
         */
        public final void setOrderInfos(List<LoadOrdersToAcknowledge.AckOrderInfo> orderInfos) {
            Intrinsics.checkNotNullParameter(orderInfos, "<set-?>");
            this.orderInfos = orderInfos;
        }

        @RecordProperty(transportName = "IsReadOnly")
        public final void setReadOnly(boolean isReadOnly) {
            this.isReadOnly = isReadOnly;
        }
    }

    /**
     * One order in the list. Its text comes in three separate ContentItem lists (nameItems,
     * summaryItems and extraItems), each empty by default, so a group with no text is an empty
     * list rather than null.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.AckOrderInfo")
    public static final class AckOrderInfo implements Serializable {
        private List<LoadOrdersToAcknowledge.ContentItem> extraItems = CollectionsKt.emptyList();
        private String instant = "";
        /**
         * A plain string beside linkedOrders and linkedType that starts as "". Nothing here keeps
         * it in step with those two fields.
         */
        private String linkedGroupText = "";
        /**
         * Holds order IDs as strings, not AckOrderInfo records, so each linked order is named only
         * by its ID.
         */
        private List<String> linkedOrders = CollectionsKt.emptyList();
        /**
         * Starts as LogicalOperator.None, which with an empty linkedOrders is the state of an
         * order that has no links.
         */
        private LogicalOperator linkedType = LogicalOperator.None;
        private List<LoadOrdersToAcknowledge.ContentItem> nameItems = CollectionsKt.emptyList();
        private String orderID = "";
        private String originalOrderID = "";
        private List<LoadOrdersToAcknowledge.ContentItem> summaryItems = CollectionsKt.emptyList();
        /**
         * Starts as ChangeType.New, the same default as LoadAckOrderDetails.Request.
         */
        private ChangeType type = ChangeType.New;

        public final List<LoadOrdersToAcknowledge.ContentItem> getExtraItems() {
            return this.extraItems;
        }

        public final String getInstant() {
            return this.instant;
        }

        public final String getLinkedGroupText() {
            return this.linkedGroupText;
        }

        public final List<String> getLinkedOrders() {
            return this.linkedOrders;
        }

        public final LogicalOperator getLinkedType() {
            return this.linkedType;
        }

        public final List<LoadOrdersToAcknowledge.ContentItem> getNameItems() {
            return this.nameItems;
        }

        public final String getOrderID() {
            return this.orderID;
        }

        public final String getOriginalOrderID() {
            return this.originalOrderID;
        }

        public final List<LoadOrdersToAcknowledge.ContentItem> getSummaryItems() {
            return this.summaryItems;
        }

        public final ChangeType getType() {
            return this.type;
        }

        public final void setExtraItems(List<LoadOrdersToAcknowledge.ContentItem> extraItems) {
            Intrinsics.checkNotNullParameter(extraItems, "<set-?>");
            this.extraItems = extraItems;
        }

        public final void setInstant(String instant) {
            Intrinsics.checkNotNullParameter(instant, "<set-?>");
            this.instant = instant;
        }

        public final void setLinkedGroupText(String linkedGroupText) {
            Intrinsics.checkNotNullParameter(linkedGroupText, "<set-?>");
            this.linkedGroupText = linkedGroupText;
        }

        /**
         * Throws on null and stores the given list itself, so the caller's later edits to it show
         * through getLinkedOrders.
         */
        public final void setLinkedOrders(List<String> linkedOrders) {
            Intrinsics.checkNotNullParameter(linkedOrders, "<set-?>");
            this.linkedOrders = linkedOrders;
        }

        public final void setLinkedType(LogicalOperator logicalOperator) {
            Intrinsics.checkNotNullParameter(logicalOperator, "<set-?>");
            this.linkedType = logicalOperator;
        }

        public final void setNameItems(List<LoadOrdersToAcknowledge.ContentItem> nameItems) {
            Intrinsics.checkNotNullParameter(nameItems, "<set-?>");
            this.nameItems = nameItems;
        }

        public final void setOrderID(String orderID) {
            Intrinsics.checkNotNullParameter(orderID, "<set-?>");
            this.orderID = orderID;
        }

        public final void setOriginalOrderID(String originalOrderID) {
            Intrinsics.checkNotNullParameter(originalOrderID, "<set-?>");
            this.originalOrderID = originalOrderID;
        }

        public final void setSummaryItems(List<LoadOrdersToAcknowledge.ContentItem> summaryItems) {
            Intrinsics.checkNotNullParameter(summaryItems, "<set-?>");
            this.summaryItems = summaryItems;
        }

        public final void setType(ChangeType changeType) {
            Intrinsics.checkNotNullParameter(changeType, "<set-?>");
            this.type = changeType;
        }
    }

    /**
     * A single piece of display text with its highlight style. Built without setters, it is an
     * empty string styled RowStyle.Standard.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.ContentItem")
    public static final class ContentItem implements Serializable {
        private RowStyle hilite = RowStyle.Standard;
        private String text = "";

        public final RowStyle getHilite() {
            return this.hilite;
        }

        public final String getText() {
            return this.text;
        }

        /**
         * Throws on null, so getHilite always returns a RowStyle value.
         */
        public final void setHilite(RowStyle rowStyle) {
            Intrinsics.checkNotNullParameter(rowStyle, "<set-?>");
            this.hilite = rowStyle;
        }

        public final void setText(String text) {
            Intrinsics.checkNotNullParameter(text, "<set-?>");
            this.text = text;
        }
    }
}
