/*
 * Runs an in-basket command for one message by sending an ExecuteCommand request to the server and
 * acting on the client action in the response. sendCommand stores the request and starts the
 * command. onCommandExecuted stores the response, and dispatchClientAction routes it to an alert,
 * a follow-up action for the host, authentication, or a launched activity. Answers to alerts and
 * authentication feed back into runExecution, which resends with the step the server returned.
 * Encounter signing goes through a child CloseEncounterRequestFragment and SignEncounterActivity,
 * whose outcomes return through the listener callbacks and onActivityResult.
 */
package com.brivitra.inbasket.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.authentication.AuthenticationResult;
import com.brivitra.authentication.fragment.AuthenticationLauncherFragment;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.authentication.AuthenticationDialogs;
import com.brivitra.haiku.android.authentication.PasswordAuthenticationDialog;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.CheckableOrderMerger.RecipientStatus;
import com.brivitra.inbasket.CheckableOrderMerger.Responsibility;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ibcommand.composeactions.IBComposeActivity;
import com.brivitra.inbasket.ibcommand.dialpatient.DialPatientActivity;
import com.brivitra.inbasket.ibcommand.signencounter.CloseEncounter;
import com.brivitra.inbasket.ibcommand.signencounter.CloseEncounter.Response.EncounterClosedStatus;
import com.brivitra.inbasket.ibcommand.signencounter.CloseEncounterFragment;
import com.brivitra.inbasket.ibcommand.signencounter.CloseEncounterRequestFragment;
import com.brivitra.inbasket.ibcommand.signencounter.SignEncounterActivity;
import com.brivitra.inbasket.model.ExecuteCommand;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.InBasketCommandNavigation;

/**
 * Executes commands for InBasket Messages
 */
public class MessageCommandFragment extends AbstractMessageFragment
        implements CloseEncounterRequestFragment.CloseEncounterValidationListener, AuthenticationDialogs.AuthenticationCallback {

     /**
      * Maps the integer client action in an ExecuteCommand response to a named case; each declared
      * integer equals the constant's position, so ordinal() and getIntegerValue() give the same
      * number.
      */
     public enum ClientAction {
        None(0), DisplayMessage(1), UserValidation(2), ShowError(3),
        RefreshMessage(4), LaunchActivity(5), MembershipError(6);

        private int _clientAction;

        /**
         * Filled once in the static block from values(), keyed by the integer each constant
         * declares.
         */
        private static final SparseArray<ClientAction> intToTypeMap = new SparseArray<>();
        static
        {
            for(ClientAction i : values()) intToTypeMap.put(i._clientAction, i);
        }

        ClientAction(int clientAction) { this._clientAction = clientAction; }

        public static ClientAction getClientActionFromInt(int bType)
        {
            ClientAction action = intToTypeMap.get(bType);
            // An unknown integer, e.g. 9, maps to None rather than null, so a switch on the result
            // never receives null.
            if(action == null) return None;
            return action;
        }

        public int getIntegerValue() {
            return _clientAction;
        }

    }

    /**
     * Request code the password dialog is targeted with; onActivityResult compares against it to
     * handle the password outcome.
     */
    private static final int REQUEST_AUTHENTICATION_PROMPT = 1200;

    /**
     * messageTypeDef and messageStatus come from the arguments in onCreateSecure; executionStep,
     * executionRequest and executeResponse are restored there only when saved state exists.
     */
    private String messageTypeDef;
    private int messageStatus;
    private int executionStep;
    private ExecuteCommand.Response executeResponse;
    private ExecuteCommand.Request executionRequest;

    /**
     * Create arguments to setup the MessageCommandFragment
     */
    public static Bundle createArguments(String type,
                                         String typeDef,
                                         String messageId,
                                         String membership,
                                         int recipientStatus,
                                         IBCommand ibCommand,
                                         IBPatient patient,
                                         Responsibility responsibility){
        // "messageTypeDef" and "messageStatus" are read back under these same keys in
        // onCreateSecure, so the key strings must stay in step.
        Bundle args = new Bundle();
        args.putString("messageType", type);
        args.putString("messageTypeDef", typeDef);
        args.putString("messageID", messageId);
        args.putString("membership", membership);
        args.putInt("messageStatus", recipientStatus);
        args.putSerializable("ibCommand",ibCommand);
        args.putSerializable("patient",patient);
        args.putSerializable("responsibility",responsibility);

        return args;
    }

    /**
     * Allows for override of mobile worker to launch a CloseEncounterRequest fragment
     */
    @Override
    protected void launchMobileWorker(InBasketCommandNavigation navigation) {
        // A navigation whose mobile class is CloseEncounterRequestFragment or a subclass is shown
        // as a child fragment instead of being launched, with the flag true; the password path
        // passes false.
        if (CloseEncounterRequestFragment.class.isAssignableFrom(navigation.getMobileActivityClass())) {
            showSignEncounterDialog(true);
            return;
        }
        else {
            // all else revert to base class
            super.launchMobileWorker(navigation);
        }
    }

    @Override
    protected void performPendingAction() {
        // Resends with the stored executionStep field, which is only assigned from saved state, so
        // on a freshly created fragment it is zero.
        sendCommandWithArgs(messageTypeDef,getMessageId(),getMembership(),executionStep,
                messageStatus,getIbCommand());
    }

    protected ExecuteCommand.Response getExecuteResponse(){
        return executeResponse;
    }

    @Override
    public void onAcknowledged(boolean shouldRefresh) {

        // The ordinal comparison matches because declared integers equal positions. Refresh and
        // membership-error responses skip the base acknowledgement and send the host Refresh or
        // JumpToList; a response must already have arrived.
        if(executeResponse.getClientAction() == ClientAction.RefreshMessage.ordinal()){

            getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Refresh);

            return;
        }

        if(executeResponse.getClientAction() == ClientAction.MembershipError.ordinal()){

            getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.JumpToList);

            return;
        }

        super.onAcknowledged(shouldRefresh);
    }

    protected void dialPatient() {
        startMobileActivity(new Intent(getHostActivity(),DialPatientActivity.class),
                InBasketCommandNavigation.DialPatient.getRequestCode());
    }

    protected void composeMessage(){
        Intent intent = IBComposeActivity.createComposeIntent(getContext(),getIbCommand(),
                getMessageType(), getMessageId(), getMembership(),getMessagePatient());

        // 2001 is the compose request code; onActivityResult here has no branch for it, so that
        // result is handled only by the super call.
        startActivityForResult(intent,2001);//Pick an activity request code to launch this child activity from
    }

    /**
     * Callback for CloseEncounterRequestFragment to prompt for password
     * When a CloseEncounterRequest sees it requires a password it will return that info to this host
     *  allowing this fragment to run the auth workflow
     */
    @Override
    public void onPasswordRequired(CloseEncounterRequestFragment fragment) {
        // The child request fragment is removed first, then the password dialog is shown, targeted
        // at this fragment with REQUEST_AUTHENTICATION_PROMPT.
        replaceChildFragment(fragment);

        PasswordAuthenticationDialog password = new PasswordAuthenticationDialog();
        password.setTargetFragment(this, REQUEST_AUTHENTICATION_PROMPT);
        password.show(getFragmentManager(), "Authentication");
    }

    //Authentication result callback
    @Override
    public void onResult(Object result) {
        // The cast assumes the callback delivers an AuthenticationResult; its contents are not
        // read, and its arrival alone triggers the resend.
        onAuthenticated((AuthenticationResult) result);
    }

    public void onAuthenticated(AuthenticationResult result){
        // re-run original command now that authentication is complete
        runExecution();
    }

    /**
     * Notify host of a command error
     */
    protected void showCommandError(IBCommand ibCommand, String message) {

        // The message becomes the host's done text; onCommandExecuted builds it from the error
        // title and localized message.
        getActionHost().onActionDone(this, ibCommand, message);
    }

    @Override
    public void onCancel() {
        // Cancelling authentication only tells the host; nothing is resent.
        notifyHost();
    }

    /** Handles ClientAction.None by choosing the host's follow-up action
        from the parent command and the message status. **/
    protected void handleNoneAction() {
        // Checked in order: ViewReport stays (None), MarkUnread jumps to the list, Defer removes;
        // otherwise a Done recipient status removes and anything else stays. A Defer that is not
        // Done is still removed because its test comes first.
        if(executionRequest.getCommand().getParentCommandID().equals(InBasketCommand.ViewReport.getID())) {
            getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.None);
        }else if(executionRequest.getCommand().getParentCommandID().equals(InBasketCommand.MarkUnread.getID())) {
            getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.JumpToList);
        }else if(executionRequest.getCommand().getParentCommandID().equals(InBasketCommand.Defer.getID())) {
            getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Remove);
        }
        else if(RecipientStatus.Done == RecipientStatus.getRecipientStatusFromInt(executeResponse.getMessageStatus())
                && !executionRequest.getCommand().getParentCommandID().equals(InBasketCommand.ViewReport.getID())) {
            getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Remove);
        }
        else { // message is not done and parent command is none of ViewReport, MarkUnread, Defer
            getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.None);
        }
    }

    @Override
    public void onAccepted() {
        // After the base class handles acceptance, the mobile activity named in the latest
        // response is launched.
        super.onAccepted();
        openMobileActivity();
    }

    protected void dispatchClientAction() {

        // The MarkUnread toast is shown before the client action is handled, whatever that action
        // turns out to be.
        if (getIbCommand() != null && InBasketCommand.MarkUnread.equals(getIbCommand().getEpicCommand())) {

            Toast.makeText(getHostActivity(), getString(StringIds.messageMarkedUnread), Toast.LENGTH_SHORT).show();
        }

        ClientAction clientAction = ClientAction.
                getClientActionFromInt(executeResponse.getClientAction());

        switch(clientAction) {
            case DisplayMessage:
            case ShowError:                 //Case Fall through
                // DisplayMessage and ShowError both show the response's alert; the user's answer
                // comes back through callbacks such as onYesSelected or onAcknowledged.
                showAlert(executeResponse.getAlertable());
                break;
            case None:
                handleNoneAction();
                break;
            case UserValidation:
                handleUserValidation();
                break;
            case RefreshMessage:
                handleRefreshMessage();
                break;
            case LaunchActivity:
                // When getRequireBTGCheck is set, the patient chart is opened instead of the
                // mobile activity.
                if (executeResponse.getRequireBTGCheck()) {
                    openPatientChart();
                }
                else {
                    openMobileActivity();
                }
                break;
            case MembershipError:
                showAlert(executeResponse.getAlertable());
                break;
            default:
                break;
        }
    }

    protected void handleRefreshMessage() {
        // A non-empty alert message is shown first, and onAcknowledged then sends Refresh; without
        // one, Refresh goes to the host at once.
        if(executeResponse != null && executeResponse.getAlertable() != null
                && !TextUtils.isEmpty(executeResponse.getAlertable().getMessage()))
            showAlert(executeResponse.getAlertable());
        else getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Refresh);

    }

    private void handleUserValidation() {
        // With alert text, the user sees it first and onYesSelected then requests authentication;
        // with none, authentication starts immediately.
        if(executeResponse.getAlertable() != null
                && !TextUtils.isEmpty(executeResponse.getAlertable().getMessage())) {
            showAlert(executeResponse.getAlertable());
        }
        else {
			requestAuthentication();
        }
    }

    @Override
    public void onYesSelected(){
        // Yes on a UserValidation alert starts authentication; for any other client action the
        // command is resent from the step the server reported.
        if (ClientAction.getClientActionFromInt(executeResponse.getClientAction())
                == ClientAction.UserValidation)
            requestAuthentication();
        else
            runExecution();
    }

    private void requestAuthentication(){
        // do not show if an authentication launcher is already showing
        if (AuthenticationLauncherFragment.isShowingIn(this)) return;

        AuthenticationLauncherFragment.showWithTypes(
                this, null, false, false, WorkflowContext.UnspecifiedWorkflow);
    }

    protected void showSignEncounterDialog(boolean moveToNextMessage){
        String encounterCloseTag = CloseEncounterRequestFragment.class.getName();
        // The tag lookup keeps a second request fragment from being added while one is attached.
        // The callbacks remove it through replaceChildFragment, so a later call can add a fresh
        // one; it is added with a tag only and no container.
        if(getChildFragmentManager().findFragmentByTag(encounterCloseTag) == null){
            Fragment encounterClose = new CloseEncounterRequestFragment();
            encounterClose.setArguments(CloseEncounterRequestFragment.buildArguments(getMessageId(),getMembership(),getIbCommand(),moveToNextMessage,null));
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.add(encounterClose, CloseEncounterRequestFragment.class.getName());
            trans.commit();
        }
    }

    private void runExecution(){
        // ExecuteCommand request response to execution step returned by the service
        int step = executeResponse.getExecutionStep();

        sendCommand(new ExecuteCommand.Request(messageTypeDef,getMessageId(), getMembership(),step,
                messageStatus,null,getIbCommand()));
    }

    @Override
    public void onCloseError(CloseEncounterRequestFragment fragment,String messageError) {
        replaceChildFragment(fragment);

        // The error text from the request fragment is passed to the host as its done message.
        getActionHost().onActionDone(this, getIbCommand(), messageError);

    }

    private void startSignEncounter(CloseEncounter.Response response) {
        Intent intent = new Intent(getHostActivity(), SignEncounterActivity.class);
        // The response, patient, message id, membership and command go into the activity's extras
        // through BundleUtils. The result returns to onActivityResult under the SignEncounter
        // request code.
        Bundle args = CloseEncounterFragment.buildArguments(response, getMessagePatient(), getMessageId(), getMembership(), getIbCommand());
        BundleUtils.setIntentExtras(getHostActivity(), intent, args);

        startActivityForResult(intent, InBasketCommandNavigation.SignEncounter.getRequestCode());

    }
	
    /**
     * Callback for CloseEncounterRequestFragment following successful closing of the encounter
     */
    @Override
    public void onEncounterClosed(CloseEncounterRequestFragment fragment,
                                  CloseEncounter.Response.EncounterClosedStatus encounterStatus,
                                  MessageSummaryList.RecipientStatus messageStatus) {
        replaceChildFragment(fragment);
        handleEncounterClosed(encounterStatus, messageStatus);
    }

    /**
     * Callback for CloseEncounterRequestFragment when validations are present
     */
    @Override
    public void onValidationsRequired(CloseEncounterRequestFragment fragment,
                                      CloseEncounter.Response response) {
        replaceChildFragment(fragment);
        startSignEncounter(response);
    }

    /**
     * Helper: process response of encounter close (also from the SignEncounter activity result)
     */
    private void handleEncounterClosed(CloseEncounter.Response.EncounterClosedStatus encounterStatus,
                                       MessageSummaryList.RecipientStatus messageStatus) {
        // AlreadyClosed refreshes without a toast. CanClose shows a toast, then removes a Done
        // message or refreshes otherwise. Any other status, including null, leads to no follow-up
        // at all.
        if (EncounterClosedStatus.AlreadyClosed == encounterStatus) {

            getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Refresh);
        }
        else if (EncounterClosedStatus.CanClose == encounterStatus) {
            Toast.makeText(getHostActivity(), getString(StringIds.encounterClosed), Toast.LENGTH_SHORT).show();

            if (RecipientStatus.Done == messageStatus) {
                getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Remove);
            }
            else {
                getActionHost().onFollowUpAction(this,getIbCommand(),MessageActionHost.FollowUpAction.Refresh);
            }
        }
    }

    /**
     * Callback for CloseEncounterRequestFragment if encounter cannot be closed yet
     */
    @Override
    public void onCannotCloseYet(CloseEncounterRequestFragment fragment) {
        replaceChildFragment(fragment);
        // The None follow-up leaves the host on the current message.
        getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.None);
    }

    protected void sendCommandWithArgs(String messageType, String messageID, String membership,
                                       int executionStep, int status, IBCommand ibCommand){

        ExecuteCommand.Request request = new ExecuteCommand.Request(messageType,
                messageID, membership,executionStep, status, null, ibCommand);

        sendCommand(request);
    }

    private void sendCommand(ExecuteCommand.Request request) {
        executionRequest = request; // kept for onSaveInstanceState()
        // A request at execution step 11 is not sent and only notifies the host; it is stored
        // before this check, so it is still written to saved state.
        if (request.getExecutionStep() == 11) {
            notifyHost();
            return;
        }

        Command<ExecuteCommand.Request, ExecuteCommand.Response> command =
                getEpicConnection().createCommand(
                        "Epic.Mobile.InBasket.ExecuteCommand",
                        request, ExecuteCommand.Response.class);

        // Show progress indicator only if not a report
        if (!request.getCommand().getCommandID().equals(InBasketCommand.ViewReport.getID())) {
            // ViewReport runs without a loading indicator; hideLoading in onCommandExecuted is
            // called either way.
            LoadingIndicator.showLoading(this);
        }
        command.setOptions(CommandOption.SuppressConnectionErrors);

        // The result arrives in onCommandExecuted, whose @CommandName matches the command name
        // used above.
        command.beginExecuteWithEvents(this);
    }


    @CommandName(name="Epic.Mobile.InBasket.ExecuteCommand")
    public void onCommandExecuted(Command<ExecuteCommand.Request, ExecuteCommand.Response> command) {
        LoadingIndicator.hideLoading(this);

        if(command.hasError()) {
            // On error the response is not stored, so executeResponse keeps any earlier value; the
            // host gets the title and message joined by a newline.
            showCommandError(getIbCommand(), String.format("%s\n%s",command.getError().getTitle(),command.getError().getLocalizedMessage()));
            return;
        }

        executeResponse = command.getResponse();
        dispatchClientAction();
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        // The arguments are read on every creation; the execution fields come only from saved
        // state, so a new fragment starts with no request or response.
        messageTypeDef = getArguments().getString("messageTypeDef");
        messageStatus = getArguments().getInt("messageStatus");

        if(savedInstanceState != null) {
            executionStep = savedInstanceState.getInt("executionStep");
            executionRequest = (ExecuteCommand.Request)savedInstanceState.getSerializable("executionCommandRequest");
            executeResponse = (ExecuteCommand.Response)savedInstanceState.getSerializable("executeCommandResponse");
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        executionRequest = null;
        executeResponse = null;
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);

        // The command is saved under the same "ibCommand" key used in createArguments.
        outState.putSerializable("ibCommand",getIbCommand());
        // Stored as a boxed Integer through putSerializable and read back in onCreateSecure with
        // getInt under the same key.
        outState.putSerializable("executionStep",executionStep);
        outState.putSerializable("executionCommandRequest",executionRequest);
        outState.putSerializable("executeCommandResponse",executeResponse);
    }

    @Override
    public void onFailure() {
        notifyHost();
    }

    private void openMobileActivity(){
        // Needs executeResponse, because the activity to launch comes from the latest response.
        launchMobileWorker(executeResponse.getMobileActivity());
    }

    private void replaceChildFragment(CloseEncounterRequestFragment fragment){

        // A null fragment is ignored; the removal is committed without waiting for it to run.
        if(fragment != null){
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.remove(fragment);
            trans.commit();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Posting to a Handler runs the handling on a later pass of the current thread's looper,
        // after this method and the super call have returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if(requestCode == InBasketCommandNavigation.SignEncounter.getRequestCode()){
                    // Result codes 1 and 2 both read the encounter and recipient statuses from the
                    // extras and pass them to handleEncounterClosed; any other code only notifies
                    // the host.
                    if(resultCode == 1){
                        Bundle encounterStatus = BundleUtils.getIntentExtras(getHostActivity(), data);
                        handleEncounterClosed((EncounterClosedStatus) encounterStatus.getSerializable("encClosedStatus"),
                                (RecipientStatus) encounterStatus.getSerializable("msgRecipientStatus"));
                    }
                    else if(resultCode == 2){
                        Bundle encounterStatus = BundleUtils.getIntentExtras(getHostActivity(), data);
                        handleEncounterClosed((EncounterClosedStatus) encounterStatus.getSerializable("encClosedStatus"),
                                (RecipientStatus) encounterStatus.getSerializable("msgRecipientStatus"));
                    }
                    else{
                        notifyHost();
                    }
                }

                if(requestCode == REQUEST_AUTHENTICATION_PROMPT){
                    // The password result matters only for a SignEncounter command: success
                    // reopens the close request with false, and failure notifies the host; other
                    // commands are ignored here.
                    if(getIbCommand().getEpicCommand() == InBasketCommand.SignEncounter) {
                        if (resultCode == Activity.RESULT_OK) {
                            showSignEncounterDialog(false);
                        } else {
                            notifyHost();
                        }
                    }
                }



                if(requestCode == InBasketCommandNavigation.DialPatient.getRequestCode()){
                    // Result code 1 from the dial screen refreshes the message; anything else just
                    // notifies the host.
                    if(resultCode == 1){
                        getActionHost().onFollowUpAction(MessageCommandFragment.this, getIbCommand(),
                                MessageActionHost.FollowUpAction.Refresh);
                    }
                    else{
                        notifyHost();
                    }
                }

            }
        });

    }


}
