/*
 * Base for headless fragments that submit a message's signed and declined deficiencies, optionally
 * after the user authenticates. Arguments built by createRequestArgs are read in onCreate;
 * onResume then starts authentication or, if none is needed, calls the subclass's sendRequest, and
 * a successful authentication triggers the request. Two bit flags in selectionState make each step
 * start once and survive recreation, and they are cleared when onPause cancels a running request
 * so the steps repeat on the next resume. Outcomes go to the parent fragment, which must implement
 * SelectDeficienciesListener: a response on success, a dismissal on error, cancellation or failed
 * authentication.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.authentication.AuthenticationResult;
import com.brivitra.authentication.fragment.AuthenticationLauncherFragment;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.authentication.AuthenticationDialogs;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.inbasket.model.IBCommand;

public abstract class SelectDeficienciesBaseFragment extends HaikuFragment implements AuthenticationDialogs.AuthenticationCallback {

    /**
     * Bit flags combined in selectionState; e.g. after authenticating and sending, the state is 1
     * | 2 = 3.
     */
    private final byte AUTHENTICATED = 1;
    private final byte REQUEST_SENT = 2;

    protected SelectDeficienciesListener listener;
    /**
     * Held so onPause can cancel it while it is executing; cleared in onDestroy.
     */
    protected Command<SelectDeficiencies.Request, SelectDeficiencies.Response> request;
    /**
     * 0 means neither step has started; saved and restored under "SelectionState".
     */
    private int selectionState = 0;

    protected String messageId;
    protected String membership;
    protected String []signedDeficiencies;
    protected String []declinedDeficiencies;
    protected String declineReason;
    protected String declineComment;
    private boolean authenticationRequired;
    protected IBCommand ibCommand;

    private void requestIfNeeded() {
        // Keeps the request from going out twice, e.g. when both onResume and onAuthenticated
        // reach this method.
        if ((selectionState & REQUEST_SENT) == REQUEST_SENT) {
            return;
        }

        // The flag is set before sending, so any call made while sendRequest runs returns early.
        selectionState |= REQUEST_SENT;
        sendRequest();
    }

    private void authenticateIfNeeded() {
        if ((selectionState & AUTHENTICATED) == AUTHENTICATED) {
            return;
        }

        // Marked before the prompt opens, so a resume while it is showing does not launch a second
        // one.
        selectionState |= AUTHENTICATED;
        AuthenticationLauncherFragment.showWithTypes(this, null, false, false, WorkflowContext.UnspecifiedWorkflow);
    }

    @SuppressWarnings("UnusedDeclaration")
    @CommandName(name = "Epic.Mobile.InBasket.HIM.SelectDeficiencies")
    private void processSelectDeficienciesResponse(Command<SelectDeficiencies.Request, SelectDeficiencies.Response> command) {
        // Hides the indicator shown in sendRequest; an error is reported to the listener as a
        // dismissal rather than a selection.
        LoadingIndicator.hide(this);

        if (command.hasError()) {
            listener.onSelectionDismissed(this);
            return;
        }

        listener.onDeficienciesSelected(this, command.getResponse());
    }


    /**
     * These keys must match the ones read in onCreate; a key changed on one side only leaves that
     * field null or false.
     */
    protected static Bundle createRequestArgs(String messageId, String membership,  String []signedDeficiencies, String []declinedDeficiencies, String declineReason,
                                              String declineComment, boolean authRequired, IBCommand ibCommand) {
        Bundle arguments = new Bundle();
        arguments.putString("messageID", messageId);
        arguments.putString("membership", membership);
        arguments.putSerializable("SignedDef", signedDeficiencies);
        arguments.putSerializable("DeclinedDef", declinedDeficiencies);
        arguments.putString("declineReason", declineReason);
        arguments.putString("declineComment", declineComment);
        arguments.putBoolean("isAuthenticationRequired", authRequired);
        arguments.putSerializable("ibCommand", ibCommand);

        return arguments;
    }


    protected abstract void sendRequest();

    /**
     * AuthenticationCallback
     */


    @Override
    public void onResult(Object result) {
        // The result is cast to AuthenticationResult; any other type throws ClassCastException.
        onAuthenticated((AuthenticationResult)result);
    }

    @Override
    public void onCancel() {
        listener.onSelectionDismissed(this);
    }

    /*
        Fragment Lifecycle
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener must be the parent fragment; attaching under any other parent throws
        // IllegalStateException at once.
        if (getParentFragment() instanceof SelectDeficienciesListener) {
            listener = (SelectDeficienciesListener) getParentFragment();
        } else {
            throw new IllegalStateException("Parent of " + SelectDeficienciesBaseFragment.class.getName() +
                    " must implement " + SelectDeficienciesListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        messageId = arguments.getString("messageID");
        membership = arguments.getString("membership");
        signedDeficiencies = (String[])arguments.getSerializable("SignedDef");
        declinedDeficiencies = (String[])arguments.getSerializable("DeclinedDef");
        declineComment = arguments.getString("declineComment");
        declineReason = arguments.getString("declineReason");
        authenticationRequired = arguments.getBoolean("isAuthenticationRequired");
        ibCommand = (IBCommand)arguments.getSerializable("ibCommand");

        if (savedInstanceState != null) {
            selectionState = savedInstanceState.getInt("SelectionState");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        request = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // An unfinished request is cancelled and both flags are cleared, so the next onResume
        // authenticates again if required and resends; a finished request leaves the flags as they
        // are.
        if (request != null && request.isExecuting()) {
            request.cancel();
            selectionState &= ~(AUTHENTICATED | REQUEST_SENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; once a step has begun, its flag makes the call return without
        // doing anything.
        if (authenticationRequired) {
            authenticateIfNeeded();
        } else {
            requestIfNeeded();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flags keeps a recreated fragment from authenticating or sending again for
        // steps already started.
        outState.putInt("SelectionState", selectionState);
    }

    /*
        Authentication lifecycle
     */

    @Override
    public void onFailure() {
        listener.onSelectionDismissed(this);
    }

    public void onAuthenticated(AuthenticationResult credentials) {
        // The credentials are not used; authentication only gates the request.
        requestIfNeeded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is created: the fragment only drives authentication and the request.
        return null;
    }

    /**
     * Listener
     */

    public interface SelectDeficienciesListener {
        void onDeficienciesSelected(SelectDeficienciesBaseFragment fragment, SelectDeficiencies.Response selected);

        void onSelectionDismissed(SelectDeficienciesBaseFragment fragment);
    }

}
