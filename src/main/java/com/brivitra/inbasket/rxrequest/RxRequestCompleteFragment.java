/*
 * Runs one completion request for an Rx request message as a view-less child fragment, using
 * arguments built by newArguments and read back in onCreate. onResume starts runCompletionFlow
 * once, and hasStarted keeps it from running again after recreation. The flow either sends a
 * request through sendCompletion or launches the close encounter activity, whose result comes back
 * through onActivityResult. Each server reply arrives in handleCompleteResponse, which shows a
 * toast or an alert, or tells the parent fragment (which must implement CompleteActionListener)
 * what to do next. Alert buttons return through the MessageDialogListener callbacks, which either
 * finish or send one more request.
 */
package com.brivitra.inbasket.rxrequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.detail.AlertDialogFragment;
import com.brivitra.inbasket.detail.MessageActionHost;
import com.brivitra.inbasket.detail.MessageDialogListener;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.rxrequest.closeencounter.CloseEncounterFragment;
import com.brivitra.inbasket.rxrequest.closeencounter.IBRxCloseEncounterActivity;
import com.brivitra.inbasket.rxrequest.command.CompleteRxRequestMessage;
import com.brivitra.inbasket.rxrequest.model.CloseEncounterBehavior;
import com.brivitra.inbasket.rxrequest.model.CloseEncounterDetails;
import com.brivitra.inbasket.rxrequest.model.RxRequestCompletingAction;

import app.command.FacadeCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment completes an Rx request message with the action that the user chose
 * from the details fragment. A response is sent directly; a done message may first open the
 * close encounter view or close the encounter, depending on the close encounter details.
 * <p>
 * Based on the response from the services, this fragment may:
 * <ul>
 * <li>Give the user warnings about completing</li>
 * <li>Give the user errors about not being able to complete</li>
 * <li>Tell its parent how to follow up</li>
 * </ul>
 */
public class RxRequestCompleteFragment extends HaikuFragment implements MessageDialogListener {

    /**
     * Read once from the arguments in onCreate and sent unchanged with every request.
     */
    private String orderSession;
    private RxRequestCompletingAction completingAction;
    private String messageID;
    private String membership;
    private boolean canDoneForMembership;
    /**
     * True once runCompletionFlow has started; it is saved and restored so that a recreated
     * fragment does not send the request again.
     */
    private boolean hasStarted;

    public interface CompleteActionListener {
        /**
         * Receives the follow-up the parent should perform; this class passes Remove, Refresh or
         * JumpToList.
         */
        void onRequestAction(RxRequestCompleteFragment completeFragment, MessageActionHost.FollowUpAction followUpAction);

        /**
         * Called with an empty string as the second argument whenever the command reports an error
         * or returns no response.
         */
        void onRequestError(RxRequestCompleteFragment completeFragment, String epicTrace);
    }

    /**
     * Set in onAttach from the parent fragment and cleared in onDetach.
     */
    private CompleteActionListener listener;
    private CloseEncounterDetails closeEncounterDetails;
    private Patient patient;
    /**
     * Provider chosen on the close encounter screen and sent with each request; null is sent as an
     * empty string.
     */
    private String closeProviderID;

    public RxRequestCompleteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; the fragment works only through requests, toasts, dialogs and the close
        // encounter activity.
        return null;
    }

    private void runCompletionFlow() {
        // SendResponse is sent straight away without reading closeEncounterDetails.
        if (completingAction == RxRequestCompletingAction.SendResponse) {
            sendCompletion(RxRequestCompletingAction.SendResponse);
        } else if (completingAction == RxRequestCompletingAction.DoneMessage) {
            // Close the encounter right away when no password or cosign is required
            boolean closeAll;
            // Only AllApproved and Always can close everything at once; Never and every other
            // behavior leave closeAll false.
            switch (closeEncounterDetails.getBehavior()) {
                case AllApproved:
                    boolean requireResponse = closeEncounterDetails.shouldRequirePassword() || closeEncounterDetails.shouldRequireCosign();
                    closeAll = !requireResponse;
                    break;
                case Always:
                    boolean requireResponse2 = closeEncounterDetails.shouldRequirePassword() || closeEncounterDetails.shouldRequireCosign();
                    closeAll = !requireResponse2;
                    break;
                default:
                    closeAll = false;
                    break;
            }

            // Example: behavior Always with a password required gives closeAll false. The close
            // encounter screen then opens if the user has close encounter security; otherwise a
            // plain DoneMessage is sent. With neither password nor cosign required, closeAll is
            // true and CloseEncounterAll is sent without showing the screen.
            boolean showCloseEncounter = !closeAll
                    && closeEncounterDetails.getBehavior() != CloseEncounterBehavior.Never
                    && closeEncounterDetails.hasCloseEncounterSecurity();

            if (showCloseEncounter) {
                openCloseEncounter();
            } else {
                // Clears any provider from an earlier pass, so this request goes out with no close
                // provider.
                closeProviderID = "";
                if (closeAll) {
                    sendCompletion(RxRequestCompletingAction.CloseEncounterAll);
                } else {
                    sendCompletion(RxRequestCompletingAction.DoneMessage);
                }
            }
        } else {
            // Any other action, including a null one from the arguments, is rejected here.
            throw new IllegalStateException("Invalid action from RXR Activity" + RxReportFragment.class.getName());
        }
    }


    private void handleCompleteResponse(Command<CompleteRxRequestMessage.Request, CompleteRxRequestMessage.Response> command) {

        // Hidden first, so the indicator shown by sendCompletion goes away on every outcome,
        // including the early error returns.
        LoadingIndicator.hide(this);

        if (command.getError() != null) {
            listener.onRequestError(this, "");
            return;
        }

        if (command.getResponse() == null) {
            listener.onRequestError(this, "");
            return;
        }

        CompleteRxRequestMessage.Response response = command.getResponse();
        // The action is taken from the request that was sent, so the follow-up matches what the
        // server processed. An unmapped value throws.
        RxRequestCompletingAction action = RxRequestCompletingAction.getActionForServerValue(command.getRequest().getAction());
        if (action == null) {
            throw new IllegalStateException("Action from " + CompleteRxRequestMessage.class.getName() + " response is null.");
        }
        // The checks run in priority order: a non-empty order status other than "1", then an error
        // message, then required validations, then recommended ones. Only the first match applies,
        // and with none the parent jumps to the list.
        if (!TextUtils.isEmpty(response.getOrderStatus()) && (!response.getOrderStatus().equals("1"))) {
            Toast.makeText(getHostActivity(), getString(StringIds.rx_request_order_status_error), Toast.LENGTH_SHORT).show();
            dispatchAction(action);
        } else if (response.getErrorMessage() != null && (response.getErrorMessage()).length() > 0) {
            Toast.makeText(getHostActivity(), response.getErrorMessage(), Toast.LENGTH_SHORT).show();
            dispatchAction(action);
        } else if (response.getRequiredCloseEncounterValidations() != null && response.getRequiredCloseEncounterValidations().length > 0) {
            // Required validations get an OK-only alert, which ends in onAcknowledged and removal
            // of the message. Any recommended items are appended under their own heading.
            String msg = ((getString(StringIds.close_encounter_required_validations)) + ("\n")) + formatBullets(response.getRequiredCloseEncounterValidations());
            if (response.getRecommendedCloseEncounterValidations() != null && response.getRecommendedCloseEncounterValidations().length > 0) {
                msg = (((msg + ("\n\n")) + (getString(StringIds.close_encounter_recommended_validations))) + ("\n")) + formatBullets(response.getRecommendedCloseEncounterValidations());
            }
            // Removes literal <br> markers from the combined text; line breaks come only from the
            // \n separators.
            msg = msg.replaceAll("<br>", "");

            showAlert(msg, null, Alertable.AlertType2.OKOnly);

        } else if (response.getRecommendedCloseEncounterValidations() != null && response.getRecommendedCloseEncounterValidations().length > 0) {
            // A recommended-only warning asks whether to continue. Yes leads to onYesSelected and
            // No to onNoSelected.
            String msg = ((getString(StringIds.close_encounter_recommended_warning)) + ("\n")) + formatBullets(response.getRecommendedCloseEncounterValidations());
            msg = (msg + ("\n\n")) + (getString(StringIds.close_encounter_continue_question));
            showAlert(msg, (getString(StringIds.close_encounter_continue_button)), Alertable.AlertType2.YesNo);

        } else {
            listener.onRequestAction(this, MessageActionHost.FollowUpAction.JumpToList);
        }
    }

    private void showAlert(final String text, final String buttonText, final Alertable.AlertType2 type2) {
        // Without a fragment manager, such as after detaching, no dialog is shown and the flow
        // stops here.
        if (getFragmentManager() == null) {
            return;
        }
        AlertDialogFragment dialog = AlertDialogFragment.newInstance();
        Bundle args = AlertDialogFragment.createArguments(buttonText, text, type2, false);
        dialog.setArguments(args);
        // Makes this fragment the dialog's target. The dialog is non-cancelable, so back presses
        // and outside taps do not dismiss it.
        dialog.setTargetFragment(this, 0);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), AlertDialogFragment.class.getName());
    }

    private void openCloseEncounter() {
        // Returns without doing anything when there is no host activity, so nothing is sent.
        if (getHostActivity() == null) {
            return;
        }
        Intent intent = new Intent(getHostActivity(), IBRxCloseEncounterActivity.class);

        PatientFormatter pf = new PatientFormatter(getHostActivity());
        String formattedPat = pf.formatPatientInFormat(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT, patient, true, false).toString();
        Bundle args = CloseEncounterFragment.createArguments(formattedPat, patient.getID(), patient.getDAT(),
                closeEncounterDetails.shouldRequireCosign(), closeEncounterDetails.shouldRequirePassword(), true, this.closeEncounterDetails.getCosigningProvider());
        intent.putExtras(args);
        // Request code 2 is the one onActivityResult handles.
        startActivityForResult(intent, 2);
    }

    private void sendCompletion(final RxRequestCompletingAction action2) {
        // The fifth argument is always an empty string here, and a null closeProviderID is sent as
        // an empty string.
        CompleteRxRequestMessage.Request request = new CompleteRxRequestMessage.Request(patient.getID(), patient.getDAT(),
                messageID, orderSession, "", action2, this.closeProviderID == null ? "" : this.closeProviderID, membership, this.canDoneForMembership);
        // canDoneForMembership chooses the facade name and is also sent inside the request.
        Command<CompleteRxRequestMessage.Request, CompleteRxRequestMessage.Response> command = new FacadeCommand<>(getEpicConnection(), CompleteRxRequestMessage.getFacadeName(canDoneForMembership),
                request, CompleteRxRequestMessage.Response.class);
        // Shown before execution and hidden at the start of handleCompleteResponse.
        LoadingIndicator.show(this);
        command.beginExecute(this, new TypedCommandDelegate<CompleteRxRequestMessage.Request, CompleteRxRequestMessage.Response, RxRequestCompleteFragment>() {
            @Override
            public void didFinish(RxRequestCompleteFragment fragment,
                                  Command<CompleteRxRequestMessage.Request, CompleteRxRequestMessage.Response> command) {

                // The reply is handled on the fragment instance passed to the delegate.
                fragment.handleCompleteResponse(command);

            }
        });


    }

    private void dispatchAction(RxRequestCompletingAction action) {
        // Runs after a toast: close and done actions remove the message, SendResponse and any
        // unlisted action refresh it, and CleanupOnly tells the parent nothing.
        switch (action) {
            case CloseEncounterOnly:
            case CloseEncounterAll:
            case DoneMessage:
                listener.onRequestAction(this, MessageActionHost.FollowUpAction.Remove);
                break;
            case SendResponse:
                listener.onRequestAction(this, MessageActionHost.FollowUpAction.Refresh);
                break;
            case CleanupOnly:
                // Do nothing
                break;
            default:
                listener.onRequestAction(this, MessageActionHost.FollowUpAction.Refresh);
        }

    }

    /**
     * Builds one trimmed bullet line per entry, with newlines between lines but not after the
     * last. For example, {"a ", "b"} gives " •  a\n •  b", and an empty array gives an empty
     * string.
     */
    private String formatBullets(String[] details) {
        List<String> bullets = new ArrayList<>();
        for (int i = 0; i < details.length; i++) {
            bullets.add(" \u2022  " + details[i].trim() + (i < details.length - 1 ? "\n" : ""));
        }
        String wholeBullet = TextUtils.concat(bullets.toArray(new String[0])).toString();
        return wholeBullet;
    }


    /**
     * These keys must match the ones onCreate reads; the action, close encounter details and
     * patient are stored as Serializable.
     */
    public static Bundle newArguments(final RxRequestCompletingAction completingAction,
                                      final String orderSession, final CloseEncounterDetails closeEncounterDetails, final String messageID,
                                      String membership, final Patient pat, final boolean canDoneMessageForMembership) {
        Bundle args = new Bundle();
        args.putSerializable("CompleteRXAction",
                completingAction);
        args.putString("OrderSession", orderSession);
        args.putSerializable("CloseEncounterDetails", closeEncounterDetails);
        args.putString("MessageID", messageID);
        args.putString("Membership", membership);
        args.putSerializable("Patient", pat);
        args.putBoolean("CanDoneMsgForMembership", canDoneMessageForMembership);
        return args;
    }

    @Override
    public void onNoSelected() {
        // Declining the continue prompt removes the message without sending another request.
        listener.onRequestAction(this, MessageActionHost.FollowUpAction.Remove);
    }

    @Override
    public void onAcknowledged(boolean remove) {
        // Acknowledging an alert removes the message, whatever the remove flag says.
        listener.onRequestAction(this, MessageActionHost.FollowUpAction.Remove);
    }

    @Override
    public void onYesSelected() {
        // Accepting the recommended-validation warning sends a second request as
        // CloseEncounterOnly.
        sendCompletion(RxRequestCompletingAction.CloseEncounterOnly);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 matches openCloseEncounter. Result 1 carries a chosen provider and result
        // 2 sends a plain DoneMessage. A cancelled activity sends nothing. Any other code
        // throws.
        if (requestCode == 2) {
            if (resultCode == 1) {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    throw new IllegalArgumentException("Expected extras bundle for result: CLOSE_ENCOUNTER_RESULT");
                }

                // The record is passed on even if null; onProviderSelected treats null as no
                // provider.
                onProviderSelected((Record) extras.getSerializable("CloseEncounterProvider"));
            } else if (resultCode == 2) {
                this.sendCompletion(RxRequestCompletingAction.DoneMessage);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user left the close encounter screen; nothing is sent.
            } else {
                throw new IllegalArgumentException("The result code must tbe CLOSE_ENCOUNTER_RESULT or NO_CLOSE_ENCOUNTER_RESULT");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener must be the parent fragment, not the activity; any other placement throws.
        if (!(getParentFragment() instanceof CompleteActionListener)) {
            throw new IllegalStateException("Parent of " + RxRequestCompleteFragment.class.getName() +
                    " must implement " + CompleteActionListener.class.getName());
        }
        listener = (CompleteActionListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newArguments, and the fields read below are needed to build any
        // request.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Args bundle must not be null.");
        }
        completingAction = (RxRequestCompletingAction) getArguments().getSerializable("CompleteRXAction");
        orderSession = getArguments().getString("OrderSession");
        closeEncounterDetails = (CloseEncounterDetails) getArguments().getSerializable("CloseEncounterDetails");
        messageID = getArguments().getString("MessageID");
        membership = getArguments().getString("Membership");
        patient = (Patient) getArguments().getSerializable("Patient");
        canDoneForMembership = getArguments().getBoolean("CanDoneMsgForMembership");

        if (savedInstanceState != null) {
            // Restores the started flag, so onResume does not run the flow again after recreation.
            hasStarted = savedInstanceState.getBoolean("hasStarted");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the parent is no longer referenced after detaching.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasStarted) {
            // Set before the flow runs, so the flow starts on the first resume only.
            hasStarted = true;
            runCompletionFlow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasStarted", hasStarted);
    }

    public void onProviderSelected(Record closeProvider) {
        this.closeProviderID = "";
        // A null record or an empty record ID leaves the provider empty; in every case
        // CloseEncounterAll is sent.
        if (closeProvider != null && !closeProvider.getRecordID().isEmpty()) {
            this.closeProviderID = closeProvider.getRecordID();
        }
        sendCompletion(RxRequestCompletingAction.CloseEncounterAll);
    }

}
