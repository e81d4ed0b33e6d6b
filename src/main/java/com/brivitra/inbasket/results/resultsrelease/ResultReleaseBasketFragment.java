/*
 * Message screen for a results-release in-basket item: a pending action opens the patient chart,
 * and accepting launches the results-release flow.
 */
package com.brivitra.inbasket.results.resultsrelease;

import com.brivitra.inbasket.detail.ConfirmableMessageFragment;
import com.brivitra.inbasket.model.InBasketCommandNavigation;

public class ResultReleaseBasketFragment extends ConfirmableMessageFragment {
    @Override
    protected void performPendingAction() {
        openPatientChart();
    }

    @Override
    public void onAccepted() {
        super.onAccepted();
        // Runs after the superclass handling, then starts the results-release navigation command.
        this.launchMobileWorker(InBasketCommandNavigation.ResultsRelease);
    }
}
