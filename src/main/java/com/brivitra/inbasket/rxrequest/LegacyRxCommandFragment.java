/*
 * Handles the ApproveRxReq, RefuseRxReq and EditRxReq commands by launching the mobile worker once
 * the command is accepted. When an argument fragment is cancelled, it shows
 * RxRequestCompleteFragment as a child instead. That child reports back through onRequestAction or
 * onRequestError. Those callbacks and onActionFinished first refresh the shared open encounter
 * through RxCommandFragment.updateOpenEncounter2, and only then hand control to the base class or
 * the action host.
 */
package com.brivitra.inbasket.rxrequest;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.inbasket.detail.AbstractMessageFragment;
import com.brivitra.inbasket.detail.MessageActionHost;
import com.brivitra.inbasket.detail.MessageArgumentsFragment;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.InBasketCommandNavigation;
import com.brivitra.inbasket.rxrequest.command.GetRxRequestMessageDetails;
import com.brivitra.inbasket.rxrequest.model.CloseEncounterDetails;
import com.brivitra.inbasket.rxrequest.model.LoadOrdersForUserAction;
import com.brivitra.inbasket.rxrequest.model.RXCommandExecParams;
import com.brivitra.inbasket.rxrequest.model.RxRequestCompletingAction;

/**
 * Legacy RXR command fragment that completes the request actions through mobile worker.
 */
@SuppressWarnings("deprecation")
public class LegacyRxCommandFragment extends AbstractMessageFragment implements RxRequestCompleteFragment.CompleteActionListener {

    @Override
    public void onActionFinished(MessageArgumentsFragment message, Bundle action, String openOrders) {
        // Runs before super, so the open encounter is updated before the base class completes the
        // action.
        RxCommandFragment.updateOpenEncounter2(getEpicSettings(), getHaikuApplication());
        super.onActionFinished(message, action, openOrders);
    }

    /**
     * The command parameters must be an RXCommandExecParams, or the cast throws. openOrderDetails
     * must be non-null because its details are read here.
     */
    private void showRxRequestDialog(final RxRequestCompletingAction completingAction, String openOrders, LoadOrdersForUserAction.Response openOrderDetails, GetRxRequestMessageDetails.Response details) {
        final RxRequestCompleteFragment fragment = new RxRequestCompleteFragment();
        fragment.setArguments(
            RxRequestCompleteFragment.newArguments(
                completingAction,
                openOrders,
                CloseEncounterDetails.fromDetails(openOrderDetails.getDetails(), details),
                getMessageId(),
                getMembership(),
                IBPatient.toPatient(getMessagePatient()),
                ((RXCommandExecParams) getIbCommand().getParameters()).canDoneMsgForMembership()
            )
        );
        // Posting defers the transaction to a later pass of the current thread's message loop, so
        // it runs after the calling callback has returned rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentManager man = getChildFragmentManager();
                FragmentTransaction transaction = man.beginTransaction();
                // Added without a container view, under its class name as tag.
                transaction.add(fragment, RxRequestCompleteFragment.class.getName());
                transaction.commit();
            }
        });
    }

    @Override
    public void onRequestAction(RxRequestCompleteFragment message, MessageActionHost.FollowUpAction nextAction) {
        RxCommandFragment.updateOpenEncounter2(getEpicSettings(), getHaikuApplication());
        // The host hears of the follow-up only after the encounter is updated and the child is
        // removed.
        removeChildFragment(message);
        getActionHost().onFollowUpAction(this, getIbCommand(), nextAction);
    }

    @Override
    protected void performPendingAction() {
        setStarted(true);
        openPatientChart();
    }

    @Override
    public void onAccepted() {
        // The base acceptance runs first, and then each supported command maps to one navigation,
        // for example RefuseRxReq to RefuseMeds. Any other command throws
        // UnsupportedOperationException.
        super.onAccepted();
        switch (getIbCommand().getEpicCommand()) {
            case ApproveRxReq:
                launchMobileWorker(InBasketCommandNavigation.ApproveMeds);
                break;
            case RefuseRxReq:
                launchMobileWorker(InBasketCommandNavigation.RefuseMeds);
                break;
            case EditRxReq:
                launchMobileWorker(InBasketCommandNavigation.EditRXMeds);
                break;
            default:
                throw new UnsupportedOperationException("Invalid command for legacy RX Command executor");
        }
    }

    @Override
    public void onActionCancelled(MessageArgumentsFragment message, Bundle params) {
        removeChildFragment(message);
        // These keys must match the ones the cancelled fragment stored in params. The dialog is
        // rebuilt from them plus the command's own message details.
        RxRequestCompletingAction completingAction = (RxRequestCompletingAction) params.getSerializable("CompleteRXAction");
        String openOrders = params.getString("OrderSession");
        LoadOrdersForUserAction.Response openOrderDetails = (LoadOrdersForUserAction.Response) params.getSerializable("LoadOrdersForActionResponse");
        RXCommandExecParams execParams = (RXCommandExecParams) getIbCommand().getParameters();
        showRxRequestDialog(
            completingAction,
            openOrders,
            openOrderDetails,
            execParams.getMessageDetails()
        );
    }

    @Override
    public void onRequestError(RxRequestCompleteFragment message, String errorMessage) {
        RxCommandFragment.updateOpenEncounter2(getEpicSettings(), getHaikuApplication());
        removeChildFragment(message);
        // The error text is reported to the host as the action's outcome.
        getActionHost().onActionDone(this, getIbCommand(), errorMessage);
    }
}
