/*
 * Holds the result of the acknowledgment detail request: details for the requested order, for the
 * original order and for each linked order, each given as an AckOrderDetails.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

@RecordClass(name = "Epic.Mobile.ClinicalReview.LoadAckOrderDetails.Response")
public final class LoadAckOrderDetails$Response implements Serializable {
    /**
     * Replaced whole by setLinkedOrderDetails, which passes its list through Intrinsics.d first,
     * unlike the two single-object setters.
     */
    private List<LoadAckOrderDetails$AckOrderDetails> linkedOrderDetails = CollectionsKt.e();
    /**
     * Neither this field nor originalOrderDetails has an initial value, and their setters store
     * any argument, null included, so callers must handle null from both getters.
     */
    private LoadAckOrderDetails$AckOrderDetails orderDetails;
    private LoadAckOrderDetails$AckOrderDetails originalOrderDetails;

    public final List<LoadAckOrderDetails$AckOrderDetails> getLinkedOrderDetails() {
        return this.linkedOrderDetails;
    }

    public final LoadAckOrderDetails$AckOrderDetails getOrderDetails() {
        return this.orderDetails;
    }

    public final LoadAckOrderDetails$AckOrderDetails getOriginalOrderDetails() {
        return this.originalOrderDetails;
    }

    public final void setLinkedOrderDetails(List<LoadAckOrderDetails$AckOrderDetails> linkedOrderDetails) {
        Intrinsics.d(linkedOrderDetails, "<set-?>");
        this.linkedOrderDetails = linkedOrderDetails;
    }

    public final void setOrderDetails(LoadAckOrderDetails$AckOrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    public final void setOriginalOrderDetails(LoadAckOrderDetails$AckOrderDetails originalOrderDetails) {
        this.originalOrderDetails = originalOrderDetails;
    }
}
