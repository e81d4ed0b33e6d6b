/*
 * Receives the result of an acknowledge-orders command and passes it to the owning view model,
 * which records Success or Error in its acknowledge status.
 */
package com.brivitra.haiku.android.clinicalreview;

import kotlin.jvm.internal.Intrinsics;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.command.AcknowledgeOrdersList;

public final class AcknowledgeCallback extends TypedCommandDelegate<AcknowledgeOrdersList.Request, AcknowledgeOrdersList.Response, ClinicalReviewViewModel> {
    AcknowledgeCallback() {
    }

    @Override
    public void didFinish(ClinicalReviewViewModel clinicalReviewViewModel, Command<AcknowledgeOrdersList.Request, AcknowledgeOrdersList.Response> command) {
        Intrinsics.checkNotNullParameter(command, "command");
        // With no owner there is nothing to update, so the result is dropped without notice.
        if (clinicalReviewViewModel != null) {
            ClinicalReviewViewModel.dispatchAcknowledgeResponse(clinicalReviewViewModel, command);
        }
    }
}
