/*
 * Drives an Rx request action without a view of its own. On the first resume it asks the server
 * for the orders behind the chosen action and checks them against the message's pending meds. It
 * then loads the message edit data, builds an order session from both responses and opens
 * OrdersActivity. The result code that OrdersActivity returns becomes a completing action, which
 * is reported to the action host. The calls always chain in the same order: loadOrders,
 * onOrdersLoaded, loadMessageEdit, onMessageEditLoaded, onActivityResult, onOrdersResult,
 * finishWith. The started flag, the load response and the order session ID survive recreation
 * through the saved state.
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

import com.brivitra.clinical.orders.OrdersActivity;
import com.brivitra.clinical.orders.model.OrderSettings;
import com.brivitra.clinical.orders.model.RxRequestAction;
import com.brivitra.clinical.orders.model.RxRequestOrderSession;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import app.command.FacadeCommand;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.communication.session.LoginOrderSettingsHolder;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.detail.MessageArgumentsFragment;
import com.brivitra.inbasket.rxrequest.command.LoadMessageEdit;
import com.brivitra.inbasket.rxrequest.model.LoadOrdersForUserAction;
import com.brivitra.inbasket.rxrequest.model.RXCommandExecParams;
import com.brivitra.inbasket.rxrequest.model.RxRequestCompletingAction;
import com.brivitra.inbasket.rxrequest.model.RxRequestOrderSessionBuilder;

/**
 * Runs as an action fragment whose outcome is always reported through getActionHost(), either as
 * finished or as cancelled with a result bundle.
 */
public class RxRequestActionFragment extends MessageArgumentsFragment {

    /**
     * Cast from the in-basket command's parameters in every onCreate and never saved. It supplies
     * the message type definition for the load request and the message details whose pending meds
     * are counted.
     */
    private RXCommandExecParams commandParams;
    /**
     * Set in onOrdersLoaded and read by loadMessageEdit, onMessageEditLoaded and finishWith. It is
     * kept in the saved state so those later steps still have it after recreation.
     */
    private LoadOrdersForUserAction.Response loadResponse;
    /**
     * Stays null until onMessageEditLoaded has launched OrdersActivity. It is then saved so
     * finishWith can report it after the activity returns.
     */
    private String orderSessionId;

    /**
     * Set before the first load and restored from saved state, so the load chain starts once per
     * action even when the fragment is recreated or resumed again after OrdersActivity.
     */
    private boolean hasStarted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Returns no view, because the fragment only runs commands, shows the loading indicator
        // and starts an activity.
        return null;
    }

    // Reports the completing action and the order session details to the host.
    private void finishWith(RxRequestCompletingAction completingAction) {
        // CleanupOnly reports a normal finish with an empty bundle and an empty message. Every
        // other action is sent through onActionCancelled, carrying the action, the session ID and
        // the load response.
        if (completingAction == RxRequestCompletingAction.CleanupOnly) {
            getActionHost().onActionFinished(this, new Bundle(), "");
            return;
        }

        // These keys for the session ID and the load response are the same ones
        // onSaveInstanceState uses.
        Bundle resultMsg = new Bundle();
        resultMsg.putSerializable("CompleteRXAction", completingAction);
        resultMsg.putString("OrderSession", orderSessionId);
        resultMsg.putSerializable("LoadOrdersForActionResponse", loadResponse);

        getActionHost().onActionCancelled(this, resultMsg);
    }

    private void loadMessageEdit() {
        // The indicator shown here is hidden at the start of onMessageEditLoaded; the one shown in
        // loadOrders was already hidden in onOrdersLoaded.
        LoadingIndicator.show(this);

        LoadMessageEdit.Request request = new LoadMessageEdit.Request();
        // Uses the session ID from the orders response, so this step can only run after
        // onOrdersLoaded has stored loadResponse.
        request.setOrderSession(loadResponse.getSessionID());

        Command<LoadMessageEdit.Request, LoadMessageEdit.Response> command = getEpicConnection().createCommand(
                "Epic.Mobile.InBasket.RxRequest.LoadMessageEdit", request,
                LoadMessageEdit.Response.class);
        // The delegate calls back through the fragment argument passed to didFinish, not through
        // the enclosing instance.
        command.beginExecute(this, new TypedCommandDelegate<LoadMessageEdit.Request, LoadMessageEdit.Response,
                RxRequestActionFragment>() {
            @Override
            public void didFinish(RxRequestActionFragment fragment, Command<LoadMessageEdit.Request, LoadMessageEdit.Response> command) {
                fragment.onMessageEditLoaded(command);
            }
        });
    }

    private void loadOrders(final String messageID, String membership) {

        // Maps the in-basket command to an order action; for example ApproveRxReq becomes Approve.
        // Its user action and server load option go into the request below.
        final RxRequestAction action = actionFor(getIbCommand().getEpicCommand());

        LoadOrdersForUserAction.Request request = new LoadOrdersForUserAction.Request(
                messageID, membership, getPatient().getPatientID(), getPatient().getEncounter(), action.getUserAction(),
                action.getServerLoadOption(), getIbCommand().getCommandID(), commandParams.getMessageTypeDef());
        Command<LoadOrdersForUserAction.Request, LoadOrdersForUserAction.Response> command =
                new FacadeCommand<>(getEpicConnection(),
                "urn:epicsystems-com:Handheld.2012.Services.InBasket.LoadOrdersForUserAction", request,
                LoadOrdersForUserAction.Response.class);

        // Shown only after the command is built and hidden first thing in onOrdersLoaded.
        LoadingIndicator.show(this);
        command.beginExecute(this, new TypedCommandDelegate<LoadOrdersForUserAction.Request, LoadOrdersForUserAction.Response,
                RxRequestActionFragment>() {
            @Override
            public void didFinish(RxRequestActionFragment fragment, Command<LoadOrdersForUserAction.Request,
                    LoadOrdersForUserAction.Response> command) {
                fragment.onOrdersLoaded(command);
            }
        });
    }

    private void onOrdersLoaded(Command<LoadOrdersForUserAction.Request, LoadOrdersForUserAction.Response> command) {
        // Hidden before any check, so each of the early exits below leaves no indicator on screen.
        LoadingIndicator.hide(this);

        // A transport error finishes with no bundle and an empty message. A server error message
        // in the response finishes with that text instead.
        if (command.hasError()) {
            getActionHost().onActionFinished(this, null, "");
            return;
        }

        // Stored before the error checks, so a saved state written later still holds this response
        // even if the chain stops here.
        loadResponse = command.getResponse();
        if (!TextUtils.isEmpty(loadResponse.getErrorMessage())) {
            getActionHost().onActionFinished(this, null, loadResponse.getErrorMessage());
            return;
        }

        // Every pending med needs a matching order.
        int pendingMedCount = commandParams.getMessageDetails().getPendingMeds().size();
        // For example, 3 pending meds and 2 returned orders end the action with the mismatch
        // message; 3 and 3 go on to load the message edit data.
        if (pendingMedCount != loadResponse.getOrderList().size()) {
            getActionHost().onActionFinished(this, null, getString(StringIds.pendingMedsMismatch));
            return;
        }

        loadMessageEdit();
    }

    /**
     * EditRxReq and any command not listed here map to Pend. The same mapping is used for the load
     * request and for the session's initial action.
     */
    public RxRequestAction actionFor(InBasketCommand command) {

        switch (command) {
            case EditRxReq:
                return RxRequestAction.Pend;
            case ApproveRxReq:
                return RxRequestAction.Approve;
            case RefuseRxReq:
                return RxRequestAction.Refuse;
            default:
                return RxRequestAction.Pend;
        }
    }

    // Handles the result code returned by OrdersActivity.
    public void onOrdersResult(int resultCode){

        // RESULT_OK shows the completion toast and then cleans up. RESULT_CANCELED only cleans
        // up. 2, 4 and 6 finish with DoneMessage. Any other code sends a response.
        if (resultCode == Activity.RESULT_OK) {
            // requireActivity() throws if the fragment is no longer attached when the result
            // arrives.
            Toast.makeText(requireActivity(), getString(StringIds.rxRequestCompleted), Toast.LENGTH_SHORT).show();
            finishWith(RxRequestCompletingAction.CleanupOnly);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            finishWith(RxRequestCompletingAction.CleanupOnly);
        } else if (resultCode == 2) {
            finishWith(RxRequestCompletingAction.DoneMessage);
        } else if (resultCode == 4) {
            finishWith(RxRequestCompletingAction.DoneMessage);
        } else if (resultCode == 6) {
            finishWith(RxRequestCompletingAction.DoneMessage);
        } else {
            // For example, a result code of 3 matches none of the branches and finishes with
            // SendResponse.
            finishWith(RxRequestCompletingAction.SendResponse);
        }
    }

    public void onMessageEditLoaded(Command<LoadMessageEdit.Request, LoadMessageEdit.Response> command) {
        // Balances the LoadingIndicator.show in loadMessageEdit before the error check, so an
        // error also clears it.
        LoadingIndicator.hide(this);
        if (command.hasError()) {
            getActionHost().onActionFinished(this, null, "");
            return;
        }

        LoadMessageEdit.Response editResponse = command.getResponse();
        // The server timezone name is stored only when it is non-empty, so an empty value leaves
        // any earlier setting in place.
        if (!TextUtils.isEmpty(editResponse.getMTZName())) getEpicSettings().putSetting("serverTimezone", editResponse.getMTZName());

        // The builder combines the current patient and encounter, the message details from the
        // command parameters, and both server responses.
        RxRequestOrderSessionBuilder rxRequestOrderSessionBuilder = new RxRequestOrderSessionBuilder(
                getPatient().getPatientID(),
                getPatient().getEncounter(),
                commandParams.getMessageDetails(),
                loadResponse,
                editResponse);

        RxRequestOrderSession orderSession = rxRequestOrderSessionBuilder.buildOrderSession(getContext());
        orderSession.setInitialAction(actionFor(getIbCommand().getEpicCommand()));

        Intent intent = new Intent(requireActivity(), OrdersActivity.class);
        intent.setData(DeepLinks.patientUri(getPatient().getPatientID(), getPatient().getEncounter(),
                OpenPatientSource.InBasketMessage));
        intent.putExtra("OrderSettings", new OrderSettings(getEpicSettings().sharedObject(LoginOrderSettingsHolder.class).getOrderSettings()));
        intent.putExtra("OrderSession", orderSession);
        // Request code 1 is the value onActivityResult matches to route the result to
        // onOrdersResult.
        startActivityForResult(intent, 1);

        // Recorded after the launch; finishWith and onSaveInstanceState both read it when the
        // activity's result is handled.
        orderSessionId = orderSession.getSessionID();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 belongs to this fragment; any other code is passed to the superclass
        // unchanged.
        switch (requestCode) {
            case 1:
                onOrdersResult(resultCode);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException if the command's parameters are not RXCommandExecParams.
        commandParams = (RXCommandExecParams) getIbCommand().getParameters();

        // Restoring these values lets onResume skip the load and lets finishWith report the
        // earlier response and session.
        if (savedInstanceState != null) {
            hasStarted = savedInstanceState.getBoolean("hasStarted");
            loadResponse = (LoadOrdersForUserAction.Response) savedInstanceState.getSerializable("LoadOrdersForActionResponse");
            orderSessionId = savedInstanceState.getString("OrderSession");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Later resumes, including the one after OrdersActivity closes, do nothing here; the
        // result arrives through onActivityResult instead.
        if (hasStarted) {
            return;
        }

        // Set before the asynchronous load starts, so a second resume during the load does not
        // start another.
        hasStarted = true;
        loadOrders(getMessageId(), getMembership());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasStarted", hasStarted);
        outState.putSerializable("LoadOrdersForActionResponse", this.loadResponse);
        outState.putString("OrderSession", orderSessionId);
    }
}
