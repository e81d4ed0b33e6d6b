/*
 * Works out an AuthenticationPlan for a list of workflow contexts and reports it to a listener as
 * success or failure. When the server lacks the challenge questions capability, the plan is
 * computed locally from the first context, and the listener is called before resolve returns null.
 * Otherwise a server command is started, and its nested handler builds the plan from the response.
 * In both paths AuthenticationPlan.canComplete decides between onSuccess and onFailure, while
 * command errors go to showError2.
 */
package com.brivitra.authentication.command;

import com.brivitra.authentication.AuthenticationPlan;
import com.brivitra.authentication.devices.AuthenticationDeviceType;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.communication.BaseCommand;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandHandler;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.util.CapabilityProvider;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.Set;

public final class ResolveMultipleContextsCommand extends BaseCommand<ResolveMultipleContexts.Request, ResolveMultipleContexts.Response, ResolveMultipleContextsListener> {
    public static final ResolveMultipleContextsCommand instance;

    private ResolveMultipleContextsCommand() {
    }

    // Used when the server lacks the challenge questions capability.
    private void resolveLegacy(EpicSettings settings, int[] contextList, boolean allowLoginFallback, CapabilityProvider capabilityProvider, Set<? extends AuthenticationDeviceType> clientSupportedDevices, ResolveMultipleContextsListener listener) {
        // Only the first context is used, and an empty array falls back to the unspecified
        // workflow value. For example, {3, 5} uses 3 and {} uses the unspecified value.
        Integer context = ArraysKt.getOrNull(contextList, 0);
        if (context == null) {
            context = WorkflowContext.UnspecifiedWorkflow.getValue();
        }

        // The legacy path always names LoginID as the user-ID device, whatever device was passed
        // to resolve.
        AuthenticationPlan details = AuthenticationDeviceResolver.getLegacyAuthenticationDetails(settings, context, allowLoginFallback, AuthenticationDeviceType.LoginID, capabilityProvider, clientSupportedDevices);
        if (AuthenticationPlan.canComplete(details)) {
            listener.onSuccess(details);
        } else {
            listener.onFailure();
        }

    }

    public final Command<?, ?> resolve(Connection connection, EpicSettings settings, int[] contextList, boolean allowLoginFallback, AuthenticationDeviceType userIDProvidingDevice, CapabilityProvider capabilityProvider, Set<? extends AuthenticationDeviceType> clientSupportedDevices, ResolveMultipleContextsListener listener) {


        // Callers must accept a null return, because the legacy path starts no command. By the
        // time resolve returns, that path has already called its listener.
        if (!settings.hasCapability(HaikuCapability.CHALLENGE_QUESTIONS)) {
            this.resolveLegacy(settings, contextList, allowLoginFallback, capabilityProvider, clientSupportedDevices, listener);
            return null;
        } else {
            ResolveMultipleContexts.Request request = new ResolveMultipleContexts.Request();
            request.setContextList(contextList);
            // The device set is sent as a list whose order follows the set's iteration order.
            request.setSupportedAuthDevices(CollectionsKt.toList(clientSupportedDevices));
            // Each call gets a new handler that captures its own flags and device set, since the
            // singleton command stores none.
            CommandHandler<ResolveMultipleContexts.Response, ResolveMultipleContextsListener> handler = new ResolveMultipleContextsHandler(allowLoginFallback, userIDProvidingDevice, capabilityProvider, clientSupportedDevices);
            return super.beginCommand(connection, request, listener, handler);
        }

    }

    @Override
    public String getCommandName() {
        return "Epic.Mobile.Core.Authentication.ResolveMultipleContexts";
    }

    @Override
    public Class<ResolveMultipleContexts.Response> getResponseClass() {
        return ResolveMultipleContexts.Response.class;
    }

    static {
        instance = new ResolveMultipleContextsCommand();
    }

    public static final class ResolveMultipleContextsHandler implements CommandHandler<ResolveMultipleContexts.Response, ResolveMultipleContextsListener> {
        /**
         * This holds the allowLoginFallback value that resolve passes in.
         */
        private final boolean loginFlow;
        private final AuthenticationDeviceType userIDProvidingDevice;
        private final CapabilityProvider capabilityProvider;
        private final Set<AuthenticationDeviceType> clientSupportedDevices;

        @Override
        public void onCommandError(CommandError error, ResolveMultipleContextsListener listener) {

            String message = error.getInternalMessage();
            listener.showError2(message);
        }

        @Override
        public void onCommandFinished(ResolveMultipleContexts.Response response, ResolveMultipleContextsListener listener) {


            // The plan pairs the context chosen by the server with the devices derived from the
            // response, the capability provider and the client's supported set.
            AuthenticationPlan plan = new AuthenticationPlan(response.getContext(), AuthenticationDeviceResolver.getSupportedDevices(response, this.capabilityProvider, this.clientSupportedDevices), this.loginFlow, this.userIDProvidingDevice);
            if (AuthenticationPlan.canComplete(plan)) {
                listener.onSuccess(plan);
            } else {
                listener.onFailure();
            }
        }

        @SuppressWarnings("unchecked")
        public ResolveMultipleContextsHandler(boolean loginFlow, AuthenticationDeviceType _userIDProvidingDevice, CapabilityProvider _capabilityProvider, Set<? extends AuthenticationDeviceType> _clientSupportedDevices) {

            this.loginFlow = loginFlow;
            this.userIDProvidingDevice = _userIDProvidingDevice;
            this.capabilityProvider = _capabilityProvider;
            // The cast changes only the static type. The field keeps the caller's set object, so
            // later changes to that set are visible here.
            this.clientSupportedDevices = (Set<AuthenticationDeviceType>) _clientSupportedDevices;
        }
    }
}
