/*
 * Holds the list of orders awaiting acknowledgment, each an AckOrderInfo, together with a flag for
 * whether the list is read-only.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

@RecordClass(name = "Epic.Mobile.ClinicalReview.LoadOrdersToAcknowledge.Response")
public final class LoadOrdersToAcknowledge$Response implements Serializable {
    private boolean isReadOnly;
    private List<LoadOrdersToAcknowledge$AckOrderInfo> orderInfos = CollectionsKt.e();

    public final List<LoadOrdersToAcknowledge$AckOrderInfo> getOrderInfos() {
        return this.orderInfos;
    }

    /**
     * The getter and the setter carry the same transportName, so a change to one annotation must
     * be made on the other too; the flag starts false until setReadOnly is called.
     */
    @RecordProperty(transportName = "IsReadOnly")
    public final boolean isReadOnly() {
        return this.isReadOnly;
    }

    public final void setOrderInfos(List<LoadOrdersToAcknowledge$AckOrderInfo> orderInfos) {
        Intrinsics.d(orderInfos, "<set-?>");
        this.orderInfos = orderInfos;
    }

    @RecordProperty(transportName = "IsReadOnly")
    public final void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }
}
