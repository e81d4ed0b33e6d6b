/*
 * Runs a fragment with no view that sends a case-tracking document event to the server after a BTG
 * chart check. addToActivity attaches it under its class-name tag, using arguments built by
 * createArguments. onCreate copies those arguments into fields, and onStart opens the patient
 * chart for modification through BtgPatientFragment unless acceptance was already recorded. The
 * BTGListener callbacks either close the fragment or, on acceptance, send a DocumentEvent request,
 * and onEventDocumented handles the response. Success vibrates, purges the schedule's resource
 * client and closes; a warning lets the user resubmit with warnings overridden; an error shows a
 * dialog whose only button closes.
 */
package com.brivitra.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.schedule.command.DocumentEvent;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

/**
 * this class is for Communication with Server for CaseTracking
 */

public class CaseTrackingFragment extends HaikuFragment implements BaseBTGFragment.BTGListener {
    /**
     * Bundle keys shared by createArguments, onCreate and onSaveInstanceState; renaming one on
     * only one side makes onCreate read null or false for it.
     */
    private static final String CASE_PATIENT_ID = "CasePatientID";
    private static final String SURGERY_DAT = "SurgeryDAT";
    private static final String CASE_ID = "CaseID";
    private static final String CLEAR_EVENT = "ClearEvent";
    private static final String BTG_SUCCESS_STATUS = "BTGSuccessStatus";
    private static final String SCHEDULE_IDENTIFIER = "ScheduleIdentifier";

    /**
     * Child-fragment tag used by both the warning and the error dialog, so while either is
     * showing, neither method adds another.
     */
    private static final String WARNING_DIALOG_KEY = "CaseTrackingWarningKey";

    /**
     * Maps the integer status in a DocumentEvent response to an outcome: 0 is Success, 1 is
     * Warning and 2 is Error.
     */
    private enum ResponseStatus implements ValueHolder<Integer> {
        Success(0),
        Warning(1),
        Error(2);

        @Override
        public Integer getValue() {
            return _value;
        }

        ResponseStatus(int value) {
            this._value = value;
        }

        private final int _value;
    }

    //Variable which stores Patient ID
    private String patientId;
    //Variable which stores Surgery Date
    private String surgeryDate;
    //Variable which stores Case ID
    private String caseId;
    //variable which stores clear alerts report
    private boolean clearEvent;

    /**
     * Read from the arguments and used in purgeAndClose to choose which resource client to purge.
     */
    private ScheduleIdentifier scheduleIdentifier;

    //Whether the BTG request was accepted
    private boolean btgSucceeded;

    /**
     * Returns no view because the fragment only drives the command and dialog flow and is added
     * without a container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Also reports no view, matching onCreateView returning null.
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * creates and returns the arguments for case tracking fragment.
     *
     * @param patientId      patient ID
     * @param surgeryDate    surgery date
     * @param caseId         case ID
     * @param clearEvent     clear alerts report
     * @param scheduleId     schedule id.
     * @return the created arguments
     */
    protected static Bundle createArguments(String patientId, String surgeryDate, String caseId, boolean clearEvent, ScheduleIdentifier scheduleId) {
        // Example: createArguments(id, date, case, true, sid) gives a Bundle whose ClearEvent
        // entry is true, which onCreate reads back into clearEvent.
        Bundle args = new Bundle();
        args.putString(CASE_PATIENT_ID, patientId);
        args.putString(SURGERY_DAT, surgeryDate);
        args.putString(CASE_ID, caseId);
        args.putBoolean(CLEAR_EVENT, clearEvent);
        args.putSerializable(SCHEDULE_IDENTIFIER, scheduleId);

        return args;
    }

    private void openChartForModification() {
        // After recreation, onStart runs again. The restored flag stops the chart from being
        // reopened once the BTG request was accepted.
        if (btgSucceeded) {
            return;
        }

        // The listener callbacks below receive the outcome of this request; onAccepted is the only
        // path that sends the document event.
        BtgPatientFragment.openPatientById(this, patientId, surgeryDate, OpenPatientSource.Schedule, BTGAction.ModifyChart);
    }

    private void dismissFragment() {
        this.closeFragment();
    }

    @SuppressLint("MissingPermission")
    private void purgeAndClose() {
        // A 250 ms vibration gives tactile confirmation that the event was documented.
        final Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(250L);

        // Purging the resource client for this schedule makes later reads fetch the changed case
        // state instead of cached data.
        this.getHaikuApplication().getResourceClient(this.scheduleIdentifier).purge();
        this.closeFragment();
    }

    private void submitWithOverride() {
        // Rebuilds the same request that onAccepted sends. Only the override flag differs: it is
        // true here, so the server accepts despite the warning it returned before.
        DocumentEvent.Request request = new DocumentEvent.Request();
        request.setPatientID(this.patientId);
        request.setPatientDAT(this.surgeryDate);
        request.setCaseID(this.caseId);
        request.setClearEvent(this.clearEvent);

        sendDocumentEvent(request, true);
    }

    private void closeFragment() {
        // Removes and detaches this fragment in one transaction; later tag lookups in
        // addToActivity then find nothing, so the flow can be started again.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.detach(this);
        transaction.commit();
    }

    private void sendDocumentEvent(DocumentEvent.Request request, Boolean overrideWarnings) {
        // Set here so both callers go through one path: onAccepted passes false and
        // submitWithOverride passes true.
        request.setOverrideWarnings(overrideWarnings);

        // With no connection, the request is never sent and the fragment closes, so nothing is
        // left waiting for a response.
        if (getEpicConnection() != null) {
            // The command name matches the @CommandName on onEventDocumented, and passing this
            // fragment routes the result there.
            getEpicConnection().createCommand("Epic.Mobile.Surgery.DocumentEvent", request, DocumentEvent.Response.class).beginExecuteWithEvents(this);
        } else {
            closeFragment();
        }
    }

    /**
     * this function is used to call the fragment to communicate with the server to document a case tracking
     *
     * @param fragmentManager fragmentManager of the fragment that call the case tracking
     * @param arguments       arguments for the case tracking fragment
     * @param context         context used to instantiate the case tracking fragment
     * @return true after adding case tracking to fragment otherwise false
     */
    public static boolean addToActivity(FragmentManager fragmentManager, Bundle arguments, Context context) {
        // A fragment already present under the class-name tag means a flow is running; the method
        // returns false instead of starting a second one.
        if (fragmentManager.findFragmentByTag(CaseTrackingFragment.class.getName()) == null) {
            Fragment caseTrackingFragment = Fragment.instantiate(context, CaseTrackingFragment.class.getName());
            caseTrackingFragment.setArguments(arguments);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(caseTrackingFragment, CaseTrackingFragment.class.getName());
            transaction.commit();
            return true;
        }
        return false;
    }

    //BTG UI methods

    @Override
    public void onError(CommandError error) {
        // Each BTG outcome calls startFromFragment first. Every outcome except acceptance then
        // closes the fragment without sending anything.
        BtgPatientFragment.startFromFragment(this);
        this.closeFragment();
    }

    @Override
    public void onAccepted() {
        BtgPatientFragment.startFromFragment(this);
        // Recorded before sending so onSaveInstanceState keeps it and onStart does not reopen the
        // chart after recreation.
        btgSucceeded = true;

        DocumentEvent.Request request = new DocumentEvent.Request();
        request.setPatientID(this.patientId);
        request.setPatientDAT(this.surgeryDate);
        request.setCaseID(this.caseId);
        request.setClearEvent(this.clearEvent);

        sendDocumentEvent(request, false);
    }

    @Override
    public void onCanceled() {
        BtgPatientFragment.startFromFragment(this);
        this.closeFragment();
    }

    @Override
    public void onDenied() {
        BtgPatientFragment.startFromFragment(this);
        this.closeFragment();
    }

    //LifeCycle Interface

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required because every field below comes from them; a fragment created
        // without createArguments fails here.
        if (getArguments() == null) {
            throw new IllegalArgumentException("No arguments for " + this.getClass().getName());
        }

        // Only the BTG flag comes from saved state; the other fields are always reread from the
        // arguments, which survive recreation.
        if (savedInstanceState != null) {
            btgSucceeded = savedInstanceState.getBoolean(BTG_SUCCESS_STATUS);
        }

        patientId = getArguments().getString(CASE_PATIENT_ID);
        surgeryDate = getArguments().getString(SURGERY_DAT);
        caseId = getArguments().getString(CASE_ID);
        clearEvent = getArguments().getBoolean(CLEAR_EVENT);
        scheduleIdentifier = (ScheduleIdentifier) getArguments().getSerializable(SCHEDULE_IDENTIFIER);
    }

    //DEX commands

    @CommandName(name = "Epic.Mobile.Surgery.DocumentEvent")
    public void onEventDocumented(Command<DocumentEvent.Request, DocumentEvent.Response> command) {
        // A command error or a missing response body both close the fragment without showing
        // anything.
        DocumentEvent.Response response = command.getResponse();

        if (command.hasError() || response == null) {
            this.closeFragment();
        } else {
            // Looks up the enum whose value equals the status. For example, status 1 gives
            // Warning, and status 5 matches nothing and returns null.
            ResponseStatus responseStatus = EnumUtil.findByValue(ResponseStatus.class, response.getStatus());

            // An unknown status closes the fragment rather than reaching the switch, which would
            // fail on a null enum.
            if (responseStatus == null) {
                this.closeFragment();
                return;
            }

            switch (responseStatus) {
                case Success:
                    this.purgeAndClose();
                    break;

                // The dialog's confirm button calls submitWithOverride, which sends the request
                // again with overrideWarnings true, and its cancel button closes.
                case Warning:
                    this.showWarningDialog(response.getMessage());
                    break;

                // The error dialog has only a dismiss button, so no resubmission is possible from
                // this status.
                case Error:
                    this.showErrorDialog(response.getMessage());
                    break;

                default:
                    this.closeFragment();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the flag that onCreate restores; without it a rotation after acceptance would
        // reopen the chart.
        outState.putBoolean(BTG_SUCCESS_STATUS, btgSucceeded);
    }

    //Dialogs
    private void showWarningDialog(String message) {
        // Shown through the child fragment manager so the dialog's getParentFragment returns this
        // fragment for its button callbacks.
        MessageDialogFragment warningDialog = (MessageDialogFragment) getChildFragmentManager().findFragmentByTag(WARNING_DIALOG_KEY);

        if (warningDialog == null) {
            warningDialog = new WarningDialogFragment();
            warningDialog.setArguments(WarningDialogFragment.createArguments(getContext(), message));
            warningDialog.show(getChildFragmentManager(), WARNING_DIALOG_KEY);
        }
    }

    private void showErrorDialog(String message) {
        // Uses the same tag as the warning dialog, so the lookup also finds a warning dialog that
        // is still showing.
        MessageDialogFragment errorDialog = (MessageDialogFragment) getChildFragmentManager().findFragmentByTag(WARNING_DIALOG_KEY);

        if (errorDialog == null) {
            errorDialog = new ErrorDialogFragment();
            errorDialog.setArguments(ErrorDialogFragment.createArguments(getContext(), message));
            errorDialog.show(getChildFragmentManager(), WARNING_DIALOG_KEY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starting the chart request in onStart rather than onCreate means the fragment is active
        // when the BTG callbacks arrive.
        openChartForModification();
    }

    //UI Classes/Interfaces
    public static final class WarningDialogFragment extends MessageDialogFragment {
        public static Bundle createArguments(Context context, String message) {
            // The message text comes from the server response; the title is a fixed string
            // resource.
            return createArgsWithBlocking(context.getString(R.string.case_tracking_warning_title), message, true);
        }

        @Override
        protected void configureBuilder(AlertDialog.Builder builder) {
            // The cast requires this dialog to be a child of CaseTrackingFragment, as
            // showWarningDialog arranges.
            builder.setPositiveButton(R.string.case_tracking_warning_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((CaseTrackingFragment) getParentFragment()).submitWithOverride();
                }
            });
            // Cancelling a warning ends the flow without documenting the event.
            builder.setNegativeButton(R.string.case_tracking_warning_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((CaseTrackingFragment) getParentFragment()).dismissFragment();
                }
            });
        }
    }

    public static final class ErrorDialogFragment extends MessageDialogFragment {
        public static Bundle createArguments(Context context, String message) {
            return createArgsWithBlocking(context.getString(R.string.case_tracking_error_title), message, true);
        }

        @Override
        protected void configureBuilder(AlertDialog.Builder builder) {
            // The only way out of an error, closing the parent fragment along with the dialog.
            builder.setPositiveButton(R.string.case_tracking_error_dismiss, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((CaseTrackingFragment) getParentFragment()).dismissFragment();
                }
            });
        }
    }
}
