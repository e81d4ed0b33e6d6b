/*
 * Runs RX request commands through MessageCommandFragment. It shows RxRequestCompleteFragment as a
 * child when an argument fragment is cancelled, and it relays that child's outcome to the action
 * host. It also owns updateOpenEncounter2, the package-level helper that both this class and
 * LegacyRxCommandFragment call. They call it before finishing, forwarding a follow-up action or
 * reporting an error, so the shared open-encounter state is refreshed before control leaves the
 * fragment.
 */
package com.brivitra.inbasket.rxrequest;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.clinicalreview.SharedOpenEncounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.inbasket.detail.MessageActionHost;
import com.brivitra.inbasket.detail.MessageArgumentsFragment;
import com.brivitra.inbasket.detail.MessageCommandFragment;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.rxrequest.command.GetRxRequestMessageDetails;
import com.brivitra.inbasket.rxrequest.model.CloseEncounterDetails;
import com.brivitra.inbasket.rxrequest.model.LoadOrdersForUserAction;
import com.brivitra.inbasket.rxrequest.model.RXCommandExecParams;
import com.brivitra.inbasket.rxrequest.model.RxRequestCompletingAction;

public class RxCommandFragment extends MessageCommandFragment implements RxRequestCompleteFragment.CompleteActionListener {

    /**
     * Looks up the department-type settings and passes null encounter values with the
     * InBasketMessage source to their SharedOpenEncounter. When no department settings exist, it
     * does nothing.
     */
    static void updateOpenEncounter2(EpicSettings epicSettings, HaikuApplication haikuApplication) {
        EpicSettings departmentSettings = epicSettings.getSettingsOfType(ContextType.DEPARTMENT);
        if (departmentSettings != null) {
            departmentSettings.sharedObject(SharedOpenEncounter.class).updateOpenEncounter(null, null, OpenPatientSource.InBasketMessage, haikuApplication);
        }
    }

    /**
     * Builds the arguments from the cancelled action's data plus this message's id, membership and
     * patient. The command parameters must be an RXCommandExecParams, and openOrderDetails must be
     * non-null.
     */
    private void showRxRequestDialog(final RxRequestCompletingAction completingAction, String openOrders, LoadOrdersForUserAction.Response openOrderDetails, GetRxRequestMessageDetails.Response details) {
        final RxRequestCompleteFragment fragment = new RxRequestCompleteFragment();
        fragment.setArguments(RxRequestCompleteFragment.newArguments(
            completingAction,
            openOrders,
            CloseEncounterDetails.fromDetails(openOrderDetails.getDetails(), details),
            getMessageId(),
            getMembership(),
            IBPatient.toPatient(getMessagePatient()),
            ((RXCommandExecParams) getIbCommand().getParameters()).canDoneMsgForMembership()
        ));
        // Posting delays the child transaction until the current callback has returned, instead of
        // committing it from inside that callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentManager man = getChildFragmentManager();
                FragmentTransaction transaction = man.beginTransaction();
                // Added without a container view, tagged with the class name.
                transaction.add(fragment, RxRequestCompleteFragment.class.getName());
                transaction.commit();
            }
        });
    }

    @Override
    public void onActionFinished(MessageArgumentsFragment message, Bundle action, String openOrders) {
        // The encounter update precedes super, so the base class completes the action with the
        // state already refreshed.
        updateOpenEncounter2(getEpicSettings(), getHaikuApplication());
        super.onActionFinished(message, action, openOrders);
    }

    @Override
    public void onRequestAction(RxRequestCompleteFragment message, MessageActionHost.FollowUpAction nextAction) {
        updateOpenEncounter2(getEpicSettings(), getHaikuApplication());
        // The child is removed before the host receives the follow-up action.
        removeChildFragment(message);
        getActionHost().onFollowUpAction(this, getIbCommand(), nextAction);
    }

    @Override
    public void onActionCancelled(MessageArgumentsFragment message, Bundle params) {
        removeChildFragment(message);
        // These keys must match what the cancelled fragment put in params. A missing
        // LoadOrdersForActionResponse entry would fail when its details are read.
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
        updateOpenEncounter2(getEpicSettings(), getHaikuApplication());
        removeChildFragment(message);
        // The error message becomes the action result handed to the host.
        getActionHost().onActionDone(this, getIbCommand(), errorMessage);
    }
}
