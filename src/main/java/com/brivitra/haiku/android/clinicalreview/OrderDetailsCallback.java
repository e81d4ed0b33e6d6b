/*
 * Holds the order info a details request was made for and, when the command finishes, hands the
 * command and that info to the view model. This lets the response be filed under keys derived from
 * that order.
 */
package com.brivitra.haiku.android.clinicalreview;

import kotlin.jvm.internal.Intrinsics;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.command.LoadAckOrderDetails;
import com.brivitra.haiku.android.clinicalreview.command.LoadOrdersToAcknowledge;

public final class OrderDetailsCallback extends TypedCommandDelegate<LoadAckOrderDetails.Request, LoadAckOrderDetails.Response, ClinicalReviewViewModel> {
    /**
     * Set when the request is sent; a null owner at completion drops the result.
     */
    final LoadOrdersToAcknowledge.AckOrderInfo info;

    OrderDetailsCallback(LoadOrdersToAcknowledge.AckOrderInfo ackOrderInfo) {
        this.info = ackOrderInfo;
    }

    @Override
    public void didFinish(ClinicalReviewViewModel clinicalReviewViewModel, Command<LoadAckOrderDetails.Request, LoadAckOrderDetails.Response> command) {
        Intrinsics.checkNotNullParameter(command, "command");
        if (clinicalReviewViewModel != null) {
            ClinicalReviewViewModel.dispatchOrderDetailsResponse(clinicalReviewViewModel, command, this.info);
        }
    }
}
