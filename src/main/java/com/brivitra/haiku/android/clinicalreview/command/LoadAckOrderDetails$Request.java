/*
 * Carries the parameters of a request for one order's acknowledgment details: the order and
 * patient identifiers, the original order's ID, the kind of change, an instant string, and the IDs
 * and logical link type of related orders. Every field starts with a non-null value, and every
 * setter passes its argument through Intrinsics.d before storing it.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.clinicalreview.model.ChangeType;
import com.brivitra.haiku.android.clinicalreview.model.LogicalOperator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

@RecordClass(name = "Epic.Mobile.ClinicalReview.LoadAckOrderDetails.Request")
public final class LoadAckOrderDetails$Request implements Serializable {
    private String orderID = "";
    private String patientID = "";
    private String patientDAT = "";
    private String originalOrderID = "";
    /**
     * Starts as ChangeType.New, so a request sent without a call to setType carries that value.
     */
    private ChangeType type = ChangeType.New;
    /**
     * The instant is kept as a plain string; no format is parsed or checked here.
     */
    private String instant = "";
    /**
     * The setter stores the list object the caller passed and the getter returns that same object,
     * so later changes to that list show up in this request.
     */
    private List<String> linkedOrderIDs = CollectionsKt.e();
    /**
     * Starts as LogicalOperator.None, unlike the linkedType in AckOrderDetails, which starts null.
     */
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

    public final void setInstant(String instant) {
        Intrinsics.d(instant, "<set-?>");
        this.instant = instant;
    }

    public final void setLinkedOrderIDs(List<String> linkedOrderIDs) {
        Intrinsics.d(linkedOrderIDs, "<set-?>");
        this.linkedOrderIDs = linkedOrderIDs;
    }

    public final void setLinkedType(LogicalOperator logicalOperator) {
        Intrinsics.d(logicalOperator, "<set-?>");
        this.linkedType = logicalOperator;
    }

    public final void setOrderID(String orderID) {
        Intrinsics.d(orderID, "<set-?>");
        this.orderID = orderID;
    }

    public final void setOriginalOrderID(String originalOrderID) {
        Intrinsics.d(originalOrderID, "<set-?>");
        this.originalOrderID = originalOrderID;
    }

    public final void setPatientDAT(String patientDAT) {
        Intrinsics.d(patientDAT, "<set-?>");
        this.patientDAT = patientDAT;
    }

    public final void setPatientID(String patientID) {
        Intrinsics.d(patientID, "<set-?>");
        this.patientID = patientID;
    }

    public final void setType(ChangeType changeType) {
        Intrinsics.d(changeType, "<set-?>");
        this.type = changeType;
    }
}
