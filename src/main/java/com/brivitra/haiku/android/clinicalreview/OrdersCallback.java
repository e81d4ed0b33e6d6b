/*
 * Receives the result of the order list load and passes it to the owning view model, which
 * publishes rows and load status; if there is no owner, the result is dropped.
 */
package com.brivitra.haiku.android.clinicalreview;

import kotlin.jvm.internal.Intrinsics;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.command.LoadOrdersToAcknowledge;

public final class OrdersCallback extends TypedCommandDelegate<LoadOrdersToAcknowledge.Request, LoadOrdersToAcknowledge.Response, ClinicalReviewViewModel> {
    OrdersCallback() {
    }

    @Override
    public void didFinish(ClinicalReviewViewModel clinicalReviewViewModel, Command<LoadOrdersToAcknowledge.Request, LoadOrdersToAcknowledge.Response> command) {
        Intrinsics.checkNotNullParameter(command, "command");
        if (clinicalReviewViewModel != null) {
            ClinicalReviewViewModel.dispatchOrdersResponse(clinicalReviewViewModel, command);
        }
    }
}
