/*
 * Sends a check-user-login service call carrying the user ID, the password encrypted to hex, the
 * workflow context value and the auth device. It then maps the server's login result code to a
 * ValidateUser.Response. Successes and login errors go to the wrapped callback, a command-failure
 * status goes to the listener's onFailure instead, and transport errors pass straight to the
 * callback. The fallback flag, logged-in user ID and workflow context are fixed at construction
 * and reused for every response.
 */
package com.brivitra.authentication.command;

import android.content.Context;

import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.authentication.devices.AuthenticationDeviceType;
import com.brivitra.authentication.model.AuthenticationMessages;
import com.brivitra.authentication.model.AuthenticationUserCheck;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandHandler;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.util.AesCipher;
import com.brivitra.util.EnumUtil;

import app.command.BaseServiceCommand;
import app.command.ExecutionInfo;
import app.command.FacadeCommand;

final class CheckUserLoginCommand extends BaseServiceCommand<CheckUserID.Request, CheckUserID.Response, ValidateUser.Listener> {

    // Returns null when the command itself failed.
    private ValidateUser.Response resolveResponse(CheckUserID.Response response, Context context, boolean allowLoginFallback, String loggedInUserID, WorkflowContext usedContext) {
        AuthenticationUserCheck userCheck = response.getUserCheck();
        // The result code comes from the user check and is null when there is none. It is looked
        // up in ResponseStatus with CommandFailure given as the default.
        Integer resultCode = userCheck != null ? Integer.valueOf(userCheck.getLoginResultCode()) : null;
        ResponseStatus status = EnumUtil.findByValueOrDefault(ResponseStatus.class, resultCode, ResponseStatus.CommandFailure);

        // The null check keeps a null lookup result out of the switch. That case, and any status
        // other than Success or CommandFailure, ends at the generic login error below.
        if (status != null) {
            switch (status) {
                case Success: {
                    // A Success code can still fail the login. A non-empty user-check message for
                    // the Password device turns it into a failure carrying that message, with the
                    // third flag false.
                    String checkMessage = AuthenticationMessages.getUserCheckMessage(response.getUserCheck(), context, AuthenticationDeviceType.Password, allowLoginFallback, loggedInUserID, usedContext);

                    if (checkMessage != null && checkMessage.length() != 0) {
                        AuthenticationUserCheck idCheck = response.getUserCheck();
                        String empID = idCheck != null ? idCheck.getEmpID() : null;
                        AuthenticationUserCheck nameCheck = response.getUserCheck();
                        String name = nameCheck != null ? nameCheck.getName() : null;
                        return new ValidateUser.Response(false, checkMessage, false, empID, name);
                    }

                    AuthenticationUserCheck idCheck = response.getUserCheck();
                    String empID = idCheck != null ? idCheck.getEmpID() : null;
                    AuthenticationUserCheck nameCheck = response.getUserCheck();
                    String name = nameCheck != null ? nameCheck.getName() : null;
                    // With both checks passed, the result is a success with an empty message, the
                    // third flag true, and the employee ID and name from the user check.
                    return new ValidateUser.Response(true, "", true, empID, name);
                }

                case CommandFailure:
                    return null;

                default:
                    break;
            }
        }

        // Unlike the other paths, this one carries no employee ID or name and takes its message
        // from the login_error string resource.
        return new ValidateUser.Response(false, context.getString(AuthenticationResources.login_error), true, null, null);
    }

    @Override
    protected void configureService(FacadeCommand<CheckUserID.Request, CheckUserID.Response> service) {
         ExecutionInfo info = ExecutionInfo.getExecutionInfo(service);
        info.setDeviceId("CheckUserLoginRequest");
    }

    public final void checkUser(Connection connection, String userID, String password, String authDevice, ValidateUser.Listener listener) {

        // The password is encrypted to hex before it enters the request; the user ID and auth
        // device are sent as given.
        String encryptedPassword = AesCipher.getEmpty().encryptToHex(password);
        // The integer value of usedContext is read unconditionally, so the workflow context must
        // be non-null when checkUser runs.
        CheckUserID.Request request = new CheckUserID.Request(userID, encryptedPassword, this.usedContext.getValue().intValue(), authDevice);
        super.beginCommand(connection, request, listener);
    }


    @Override
    public void onCommandError(CommandError error, ValidateUser.Listener listener) {

        this.innerCallback.onCommandError(error, listener);
    }

    @Override
    public void onCommandFinished(CheckUserID.Response response, ValidateUser.Listener listener) {

        ValidateUser.Response result = this.resolveResponse(response, listener.getContext(), this.allowLoginFallback, this.loggedInUserID, this.usedContext);
        // A null result marks a command failure. The listener hears onFailure and the wrapped
        // callback is not called at all.
        if (result == null) {
            listener.onFailure();
        } else {
            this.innerCallback.onCommandFinished(result, listener);
        }

    }

    @Override
    public String getCommandName() {
        return this.commandName;
    }

    @Override
    public Class<CheckUserID.Response> getResponseClass() {
        return this.responseClass;
    }

    private final CommandHandler<ValidateUser.Response, ValidateUser.Listener> innerCallback;
    private final boolean allowLoginFallback;
    private final String loggedInUserID;
    private final WorkflowContext usedContext;


    private final String commandName;
    private final Class<CheckUserID.Response> responseClass;

    public CheckUserLoginCommand(CommandHandler<ValidateUser.Response, ValidateUser.Listener> innerCallback, boolean allowLoginFallback, String loggedInUserID, WorkflowContext usedContext) {
        super();


        this.innerCallback = innerCallback;
        this.allowLoginFallback = allowLoginFallback;
        this.loggedInUserID = loggedInUserID;
        this.usedContext = usedContext;
        // The command name and response class are fixed here and returned unchanged by the two
        // getters below.
        this.commandName = "urn:epicsystems-com:EpicOnHand.2014.Services.Login.CheckUserLogin";
        this.responseClass = CheckUserID.Response.class;
    }
}
