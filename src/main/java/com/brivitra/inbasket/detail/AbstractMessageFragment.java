/*
 * Base for view-less child fragments that carry out one action on an in-basket message for a
 * parent fragment that must implement MessageActionHost. onCreate reads the message id,
 * membership, type, command, patient and responsibility from the arguments. The first onResume
 * after creation marks the fragment started and calls the subclass's performPendingAction. The
 * work then goes either to an activity started for a result or to a MessageArgumentsFragment
 * child. Each outcome (activity result, child callback, alert button, BTG decision or command
 * error) is reported to the host through onActionDone or onFollowUpAction, and the host reference
 * exists only between onAttach and onDetach.
 */
package com.brivitra.inbasket.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.inbasket.CheckableOrderMerger;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.InBasketCommandNavigation;

import java.util.Objects;

/**
 * C narrows the host type for subclasses through getActionHost; onAttach checks only for
 * MessageActionHost before the unchecked cast.
 */
public abstract class AbstractMessageFragment<C extends MessageActionHost>
    extends HaikuFragment
    implements MessageDialogListener, BaseBTGFragment.BTGListener, MessageActionListener {
    private String messageId;
    private String membership;
    private String messageType;
    private IBCommand ibCommand;
    private IBPatient patient;
    /**
     * Guards performPendingAction so it runs once per fragment. It is written in
     * onSaveInstanceState and restored in onCreate, so a recreated fragment does not repeat the
     * action.
     */
    private boolean hasStarted;
    private C host;
    /**
     * Read from the arguments only and not written in onSaveInstanceState; it is passed on to
     * launched activities and child fragments.
     */
    private CheckableOrderMerger.Responsibility responsibility;

    public IBCommand getIbCommand() {
        return ibCommand;
    }

    protected C getActionHost() {
        return host;
    }

    protected final IBPatient getMessagePatient() {
        return patient;
    }

    public boolean isStarted() {
        return hasStarted;
    }

    protected String getMembership() {
        return membership;
    }

    protected String getMessageId() {
        return messageId;
    }

    protected String getMessageType() {
        return messageType;
    }

    /**
     * Packs the message context under the same keys onCreate reads, so the launched activity gets
     * the same argument layout; the result returns to onActivityResult with requestCode.
     */
    protected void startMobileActivity(Intent intent, int requestCode) {
        Bundle activityArguments = new Bundle();
        activityArguments.putSerializable("ibCommand", getIbCommand());
        activityArguments.putSerializable("messageID", messageId);
        activityArguments.putSerializable("membership", membership);
        activityArguments.putSerializable("messageType", messageType);
        activityArguments.putSerializable("patient", patient);
        activityArguments.putSerializable("responsibility", responsibility);
        BundleUtils.setIntentExtras(requireActivity(), intent, activityArguments);

        startActivityForResult(intent, requestCode);
    }

    protected void openPatientChart() {
        // Copies the message patient into a Patient and asks BtgPatientFragment to open it with
        // this fragment as caller; the outcome comes back through onAccepted, onCanceled or
        // onDenied. Needs patient to be non-null, which holds only from onCreate until onDestroy.
        BtgPatientFragment.openPatient(this, new Patient(getMessagePatient().getAge(), getMessagePatient().getPatientID(), getMessagePatient().getEncounter(), getMessagePatient().getPatientName(), getMessagePatient().getPatientLegalName(), getMessagePatient().getSex(), getMessagePatient().getSexCat(), getMessagePatient().getGenderTitle(), getMessagePatient().getGenderAbbv(), getMessagePatient().getIsDeceased()), getMessagePatient().getEncounter(), OpenPatientSource.InBasketMessage, BTGAction.ModifyChart);
    }

    /**
     * Picks how to run the navigation target by its class. An Activity subclass is started for a
     * result with this fragment's own arguments copied in, a MessageArgumentsFragment subclass is
     * added as a child, and any other class throws UnsupportedOperationException.
     */
    protected void launchMobileWorker(InBasketCommandNavigation commandNavigation) {
        if (Activity.class.isAssignableFrom(commandNavigation.getMobileActivityClass())) {
            Intent mobileActivityIntent = new Intent(requireActivity(), commandNavigation.getMobileActivityClass());
            if (getArguments() != null) {
                mobileActivityIntent.putExtras(getArguments());
            }

            startMobileActivity(mobileActivityIntent, commandNavigation.getRequestCode());
        } else {
            if (!MessageArgumentsFragment.class.isAssignableFrom(commandNavigation.getMobileActivityClass())) {
                throw new UnsupportedOperationException("Mobile activity worker should be a fragment or activity");
            }

            addMobileFragment(commandNavigation.getMobileActivityClass());
        }

    }

    /**
     * Instantiates the class reflectively, so it needs an accessible no-argument constructor;
     * reflection failures are rethrown unchecked. The child is added without a container, tagged
     * with the base class name, and reports back through the MessageActionListener methods below,
     * which remove it again.
     */
    protected void addMobileFragment(Class clz) {
        MessageArgumentsFragment mobileFragment;
        try {
            mobileFragment = (MessageArgumentsFragment) clz.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        mobileFragment.setArguments(MessageArgumentsFragment.createArguments(messageType, messageId,
                membership, ibCommand, patient, responsibility));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(mobileFragment, MessageArgumentsFragment.class.getName());
        transaction.commit();
    }

    protected void releasePatientChart() {
        BtgPatientFragment.startFromFragment(this);
    }

    protected void removeChildFragment(Fragment childFragment) {
        if (childFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(childFragment);
            // commitAllowingStateLoss does not throw when state has already been saved, which a
            // plain commit would.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Subclass hook for the message action. onResume calls it on the first resume, and subclasses
     * may call it again, as ConfirmableMessageFragment does after Yes.
     */
    protected abstract void performPendingAction();

    public void setStarted(boolean hasStarted) {
        this.hasStarted = hasStarted;
    }

    public void setIbCommand(IBCommand ibCommand) {
        this.ibCommand = ibCommand;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view: this fragment works only through dialogs, activities and child fragments.
        return null;
    }

    /**
     * Yes is ignored here; subclasses that ask a Yes/No question override it.
     */
    @Override
    public void onYesSelected() {
    }

    @Override
    public void onNoSelected() {
        notifyHost();
    }

    @Override
    public void onAcknowledged(boolean removeInbox) {
        // The flag from AlertDialogFragment chooses Refresh over None; showAlert passes false, so
        // plain alerts lead to None.
        this.host.onFollowUpAction(this, this.getIbCommand(), removeInbox ? MessageActionHost.FollowUpAction.Refresh : MessageActionHost.FollowUpAction.None);
    }

    @Override
    public void onActionStateChanged(@NonNull MessageArgumentsFragment fragment, @NonNull Bundle actionArgumentResults, @Nullable MessageActionHost.FollowUpAction action) {
        // A null action from the child becomes None, so the host always gets a non-null
        // FollowUpAction.
        if (null == action) action = MessageActionHost.FollowUpAction.None;
        removeChildFragment(fragment);
        getActionHost().onFollowUpAction(this, ibCommand, action);
    }

    @Override
    public void onActionCancelled(@NonNull MessageArgumentsFragment fragment, @NonNull Bundle actionArgumentResults) {
        // Cancel takes the same path as a state change with no action: the child is removed and
        // the host gets None.
        this.onActionStateChanged(fragment, actionArgumentResults, null);
    }

    @Override
    public void onActionFinished(@NonNull MessageArgumentsFragment fragment, @NonNull Bundle actionArguments, @Nullable String message) {
        removeChildFragment(fragment);
        getActionHost().onActionDone(this, ibCommand, message);
    }

    @Override
    public void onError(CommandError commandError) {
        // A command error ends the action with the error's internal message as nextAction.
        getActionHost().onActionDone(this, getIbCommand(), commandError.getInternalMessage());
    }

    @Override
    public void onAccepted() {
        // Accept only releases the chart and does not notify the host; cancel and deny below also
        // end the action with None.
        releasePatientChart();
    }

    @Override
    public void onCanceled() {
        releasePatientChart();
        notifyHost();
    }

    @Override
    public void onDenied() {
        releasePatientChart();
        notifyHost();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handling is posted to the UI thread. Each known request code is checked in turn, and an
        // unknown code leads to no host call.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == InBasketCommandNavigation.ResultsRelease.getRequestCode()) {
                    // For ResultsRelease, result 2 shows an alert with the error text from the
                    // result extras and returns; acknowledging it calls onAcknowledged(false),
                    // which gives None. Any other result refreshes.
                    if (resultCode == 2) {
                        AbstractMessageFragment.this.showAlert(new Alertable(getString(StringIds.resultReleaseErrorTitle),
                                BundleUtils.getIntentExtras(requireActivity(), data).getString("ERROR_RESULT_RELEASE"), Alertable.AlertType2.OKOnly));
                        return;
                    } else {
                        getActionHost().onFollowUpAction(AbstractMessageFragment.this, getIbCommand(), MessageActionHost.FollowUpAction.Refresh);
                    }
                }

                if (requestCode == InBasketCommandNavigation.ResultNote.getRequestCode()) {
                    // For ResultNote, 2 shows an alert, 1 refreshes, and any other code ends the
                    // action with an empty message.
                    if (resultCode == 2) {
                        AbstractMessageFragment.this.showAlert(new Alertable(getString(StringIds.alertTitle), getResources().getString(StringIds.resultNoteErrorMessage),
                                Alertable.AlertType2.OKOnly));
                    } else if (resultCode == 1) {
                        getActionHost().onFollowUpAction(AbstractMessageFragment.this, getIbCommand(), MessageActionHost.FollowUpAction.Refresh);
                    } else {
                        getActionHost().onActionDone(AbstractMessageFragment.this, getIbCommand(), "");
                    }
                }

                if (requestCode == InBasketCommandNavigation.ReplyToPatient.getRequestCode()) {
                    // For ReplyToPatient, 2 gives None, 1 reads DoneMessage from the extras to
                    // pick Remove when true or Refresh when false, and any other code ends the
                    // action with an empty message.
                    if (resultCode == 2) {
                        getActionHost().onFollowUpAction(AbstractMessageFragment.this, getIbCommand(), MessageActionHost.FollowUpAction.None);
                    } else if (resultCode == 1) {
                        boolean removeInbox = BundleUtils.getIntentExtras(requireActivity(), data).getBoolean("DoneMessage");
                        getActionHost().onFollowUpAction(AbstractMessageFragment.this, getIbCommand(), removeInbox ? MessageActionHost.FollowUpAction.Remove : MessageActionHost.FollowUpAction.Refresh);
                    } else {
                        getActionHost().onActionDone(AbstractMessageFragment.this, getIbCommand(), "");
                    }
                }
                // For request code 2001, 1 refreshes, 2 removes, and any other code notifies the
                // host with None.
                if (requestCode == 2001) {
                    if(resultCode == 1) {
                        getActionHost().onFollowUpAction(AbstractMessageFragment.this, getIbCommand(), MessageActionHost.FollowUpAction.Refresh);
                    } else if(resultCode == 2){
                        getActionHost().onFollowUpAction(AbstractMessageFragment.this, getIbCommand(), MessageActionHost.FollowUpAction.Remove);
                    } else {
                        notifyHost();
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be the parent fragment; attaching directly to an activity, or under a
        // parent that is not a MessageActionHost, fails here.
        if (!(getParentFragment() instanceof MessageActionHost)) {
            throw new IllegalStateException("Parent of " + AbstractMessageFragment.class.getName() + " must implement " + MessageActionHost.class.getName());
        }

        host = (C) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; a missing bundle fails with NullPointerException before any
        // field is read.
        Objects.requireNonNull(getArguments(), "Bundle args cannot be null.");
        ibCommand = (IBCommand) getArguments().getSerializable("ibCommand");
        patient = (IBPatient) getArguments().getSerializable("patient");
        messageId = getArguments().getString("messageID");
        membership = getArguments().getString("membership");
        messageType = getArguments().getString("messageType");
        responsibility = (CheckableOrderMerger.Responsibility) getArguments().getSerializable("responsibility");

        // A fresh creation starts unstarted; a restored one keeps the saved flag, so onResume does
        // not rerun the action.
        if (savedInstanceState == null) {
            hasStarted = false;
        } else {
            hasStarted = savedInstanceState.getBoolean("hasStarted");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The patient is cleared on destroy, so calls that need it, such as openPatientChart, must
        // come before.
        patient = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach host is null, so notifyHost, onAcknowledged and the action callbacks must
        // not run then.
        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when not yet started. The flag is set before the call, and a subclass that
        // already set it in its own onResume, as ConfirmableMessageFragment does, skips this.
        if (!hasStarted) {
            hasStarted = true;
            performPendingAction();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ibCommand", ibCommand);
        outState.putSerializable("patient", patient);
        outState.putBoolean("hasStarted", hasStarted);
    }

    /**
     * Ends the action with no follow-up; used when the user says No, cancels or is denied.
     */
    protected void notifyHost() {
        this.host.onFollowUpAction(this, this.getIbCommand(), MessageActionHost.FollowUpAction.None);
    }

    protected void showAlert(Alertable alertable) {
        showAlertDialog(alertable, false);
    }

    @Deprecated
    protected void showAlertDialog(Alertable alertable, boolean isHardStop) {
        // A null alertable shows nothing and ends the action with None.
        if (alertable == null) {
            notifyHost();
        } else {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance();
            dialog.setArguments(AlertDialogFragment.createArguments(alertable.getTitle(), alertable.getMessage(), alertable.getType(), isHardStop));
            // The target is this fragment, which AlertDialogFragment casts to
            // MessageDialogListener to route button presses back; the dialog cannot be cancelled,
            // so it closes only through its buttons.
            dialog.setTargetFragment(this, 0);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), AlertDialogFragment.class.getName());
        }
    }
}
