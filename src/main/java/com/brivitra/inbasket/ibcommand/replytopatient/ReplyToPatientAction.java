/*
 * Overrides the base fragment's pending action so it launches the mobile worker for the
 * ReplyToPatient command navigation.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.inbasket.detail.ConfirmableMessageFragment;
import com.brivitra.inbasket.model.InBasketCommandNavigation;

/**
 * UI for inbasket reply to patient action.
 */
public class ReplyToPatientAction extends ConfirmableMessageFragment
{
    @Override
    protected void performPendingAction()
    {
        launchMobileWorker(InBasketCommandNavigation.ReplyToPatient);
    }
}
