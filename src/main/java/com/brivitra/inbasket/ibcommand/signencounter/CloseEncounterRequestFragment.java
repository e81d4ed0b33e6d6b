/*
 * Runs one close-encounter request without a view. On resume it sends the request unless it
 * already holds a response, it cancels a running call on pause, and it keeps the response across
 * recreation so the request is not sent again. handleResponse sorts the result into callbacks on
 * the listener found in onAttach: error, cannot close yet, closed, validations required or
 * password required. The host, which is a parent fragment or the activity, reacts to these
 * callbacks, for example by removing this fragment.
 */
package com.brivitra.inbasket.ibcommand.signencounter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.model.IBCommand;

public class CloseEncounterRequestFragment extends HaikuFragment {
    /**
     * Kept so onPause can cancel a call that is still running.
     */
    private Command<CloseEncounter.Request, CloseEncounter.Response> closeEncounterCall;
    private CloseEncounterRequestFragment.CloseEncounterListener listener;
    private String messageId;
    private String membership;
    private IBCommand command;
    private boolean needsValidation;
    private String cosigner;
    /**
     * Non-null once a response has arrived; onResume uses this to avoid sending the request again.
     */
    private CloseEncounter.Response response;

    /**
     * Hides the loading indicator in every case. It then reports a call error directly, or stores
     * the response before interpreting it.
     */
    @CommandName(name = "Epic.Mobile.InBasket.CloseEncounter")
    private void processCloseEncounterResponse(Command<CloseEncounter.Request, CloseEncounter.Response> cmd) {
        LoadingIndicator.hide(this);
        if (cmd.hasError()) {
            listener.onCloseError(this, cmd.getError().getLocalizedMessage());
        } else {
            response = cmd.getResponse();
            handleResponse();
        }
    }

    /**
     * Extra callbacks for hosts that must collect validations or a password; handleResponse casts
     * the listener to this type for those outcomes.
     */
    public interface CloseEncounterValidationListener extends CloseEncounterRequestFragment.CloseEncounterListener {
        void onValidationsRequired(CloseEncounterRequestFragment fragment, CloseEncounter.Response encounterResponse);

        void onPasswordRequired(CloseEncounterRequestFragment fragment);
    }

    public interface CloseEncounterListener {
        void onCloseError(CloseEncounterRequestFragment fragment, String errorMsg);

        void onCannotCloseYet(CloseEncounterRequestFragment fragment);

        void onEncounterClosed(CloseEncounterRequestFragment fragment, CloseEncounter.Response.EncounterClosedStatus closeStatus, MessageSummaryList.RecipientStatus msgStatus);
    }

    /**
     * These keys must match the ones read in onCreateSecure and written in
     * onSaveInstanceStateSecure.
     */
    public static Bundle buildArguments(String messageId, String membership, IBCommand command, boolean needsValidation, String cosigner) {
        Bundle arguments = new Bundle();
        arguments.putString("messageID", messageId);
        arguments.putString("membership", membership);
        arguments.putSerializable("ibCommand", command);
        arguments.putBoolean("needsValidation", needsValidation);
        arguments.putString("cosigner", cosigner);
        return arguments;
    }

    /**
     * Order matters: a non-empty server error wins, then the cosign requirement, then the absence
     * of both validation texts. For example, an error with getCanClose false on an encounter not
     * yet closed gives onCannotCloseYet, while the same error on a closed encounter reports
     * onEncounterClosed with the server's status.
     */
    private void handleResponse() {
        if (response.getError() != null && !StringUtilsKt.isEmptyString(response.getError())) {
            Toast.makeText(requireActivity(), response.getError(), Toast.LENGTH_SHORT).show();
            if (!response.getCanClose() && !response.isEncounterClosed()) {
                listener.onCannotCloseYet(this);
            } else {
                listener.onEncounterClosed(this, response.getEncounterClosedStatus(), response.getMessageStatus());
            }
        } else if (response.getCloseEncReqCosign()) {
            ((CloseEncounterValidationListener) listener).onValidationsRequired(this, response);
        } else if (response.getRecommendedValidations().length() <= 0 && response.getRequiredValidations().length() <= 0) {
            // No validations to show: the password step comes next if required, otherwise the
            // close is reported as CanClose.
            if (response.getCloseEncReqPassword()) {
                ((CloseEncounterValidationListener) listener).onPasswordRequired(this);
            } else {
                listener.onEncounterClosed(this, CloseEncounter.Response.EncounterClosedStatus.CanClose, response.getMessageStatus());
            }
        } else {
            ((CloseEncounterValidationListener) listener).onValidationsRequired(this, response);
        }
    }

    /**
     * Shows the loading indicator before executing, so processCloseEncounterResponse can hide it
     * when the result arrives.
     */
    private void requestCloseEncounter() {
        closeEncounterCall = getEpicConnection().createCommand("Epic.Mobile.InBasket.CloseEncounter", CloseEncounter.createRequest(messageId, membership, command, needsValidation, cosigner, getEpicConnection().getServerInfo()), CloseEncounter.Response.class);
        LoadingIndicator.show(this);
        closeEncounterCall.beginExecuteWithEvents(this);
    }

    /**
     * A parent fragment needs only the base listener. A host activity must implement the
     * validation subtype, otherwise attaching throws.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() instanceof CloseEncounterRequestFragment.CloseEncounterListener) {
            listener = (CloseEncounterRequestFragment.CloseEncounterListener) getParentFragment();
        } else if (requireActivity() instanceof CloseEncounterRequestFragment.CloseEncounterValidationListener) {
            listener = (CloseEncounterRequestFragment.CloseEncounterListener) requireActivity();
        } else {
            throw new IllegalStateException("Parent of " + CloseEncounterRequestFragment.class.getName() + " must implement " + CloseEncounterRequestFragment.CloseEncounterValidationListener.class.getName());
        }
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        // Fresh creation reads the secure arguments; recreation reads saved state, which also
        // holds any response already received.
        if (savedInstanceState == null) {
            messageId = getSecureArguments().getString("messageID");
            membership = getSecureArguments().getString("membership");
            command = (IBCommand) getSecureArguments().getSerializable("ibCommand");
            needsValidation = getSecureArguments().getBoolean("needsValidation");
            cosigner = getSecureArguments().getString("cosigner");
        } else {
            messageId = savedInstanceState.getString("messageID");
            membership = savedInstanceState.getString("membership");
            command = (IBCommand) savedInstanceState.getSerializable("ibCommand");
            needsValidation = savedInstanceState.getBoolean("needsValidation");
            cosigner = savedInstanceState.getString("cosigner");
            response = (CloseEncounter.Response) savedInstanceState.getSerializable("CloseEncounterResponse");
        }
    }

    /**
     * Returns no view, since this fragment only drives the request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        response = null;
        closeEncounterCall = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Cancelling here leaves response null, so the next onResume sends the request again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (closeEncounterCall != null && closeEncounterCall.isExecuting()) {
            closeEncounterCall.cancel();
        }
    }

    /**
     * The first resume, and any resume after a cancelled call, sends the request; a stored
     * response prevents a repeat.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (response == null) {
            requestCloseEncounter();
        }
    }

    /**
     * Saving the response keeps a recreated fragment from sending the close again.
     */
    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        outState.putString("messageID", messageId);
        outState.putString("membership", membership);
        outState.putSerializable("ibCommand", command);
        outState.putBoolean("needsValidation", needsValidation);
        outState.putString("cosigner", cosigner);
        outState.putSerializable("CloseEncounterResponse", response);
    }
}
