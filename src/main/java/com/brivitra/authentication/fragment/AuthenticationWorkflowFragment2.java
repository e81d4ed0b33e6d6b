/*
 * Abstract fragment base that asks the server, through ResolveMultipleContextsCommand, for an
 * authentication plan covering the workflow contexts in its argument bundle. Callers build that
 * bundle with createArguments. onCreate reads the subtitle and restores whether a plan has already
 * arrived. Each onResume issues a new request until onSuccess sets that flag. Before sending,
 * context values are cut down to those the server's capabilities allow and that are not hidden,
 * and device types are narrowed to those supported in the current environment. onPause cancels any
 * command in flight, so an interrupted request is sent again on the next resume.
 */
package com.brivitra.authentication.fragment;

import android.os.Bundle;
import android.view.View;

import com.brivitra.authentication.AuthenticationPlan;
import com.brivitra.authentication.command.ResolveMultipleContextsCommand;
import com.brivitra.authentication.command.ResolveMultipleContextsListener;
import com.brivitra.authentication.devices.AuthenticationDeviceType;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.util.EnumUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;

/**
 * Resolves the authentication workflows for the contexts passed in its arguments.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AuthenticationWorkflowFragment2 extends HaikuFragment implements ResolveMultipleContextsListener {

    /**
     * Read once from the arguments in onCreate; subclasses get it through getSubtitle3.
     */
    private String subtitle;
    /**
     * The resolve command in flight, kept so onPause can cancel it; null after a pause.
     */
    private Command<?, ?> settingsCommand;
    /**
     * Set once a plan has arrived and kept in the saved state; while it is false, every onResume
     * sends a new request.
     */
    private boolean hasAuthenticationDevices = false;

    protected String getSubtitle3() {
        return subtitle;
    }


    private void loadWorkflows() {

        // A missing context array falls back to a single UnspecifiedWorkflow entry, so
        // requestAuthentication always receives an array.
        boolean isDifferentUserRequired = getArguments().getBoolean(ARG_DIFFERENT_USER_NEEDED, false);
        int[] contextValues = getArguments().getIntArray(ARG_CONTEXTS);
        int[] contextIds;
        if (contextValues != null) {
            contextIds = contextValues;
        } else {
            contextIds = new int[]{WorkflowContext.UnspecifiedWorkflow.getValue()};
        }
        requestAuthentication(isDifferentUserRequired, contextIds);
    }

    /**
     * Precondition: at least one context value. The check runs on the raw values, before
     * filterSupportedContexts removes any.
     */
    private void requestAuthentication(boolean isDifferentUserRequired, int... contextIds) {
        if (contextIds.length == 0) {
            throw new IllegalArgumentException("Must have at least one context.");
        }
        // Supported device types depend on the context, the current environment and whether a
        // different user is required.
        Set<AuthenticationDeviceType> supportedDevices = AuthenticationDeviceType.
                getWorkflowSupportedDevices(
                getContext(),
                getHaikuApplication().getCurrentEnvironment(),
                isDifferentUserRequired
        );
        // The returned command is kept for cancellation. This fragment is passed as the listener,
        // so a result arrives in onSuccess.
        settingsCommand = ResolveMultipleContextsCommand.instance.resolve(
                getEpicConnection(),
                getEpicSettings(),
                filterSupportedContexts(contextIds),
                isDifferentUserRequired,
                AuthenticationDeviceType.LoginID,
                getEpicSettings(),
                supportedDevices,
                this
        );
    }


    // region ResolveMultipleContextListener


    @Override
    public void onSuccess(AuthenticationPlan plan) {
        // Only records that a plan arrived; the plan itself is not stored here. The flag stops
        // later resumes from requesting again.
        hasAuthenticationDevices = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.subtitle = getArguments().getString(ARG_SUBTITLE);
        // A fresh creation, with no saved state, always starts with the flag false.
        hasAuthenticationDevices = savedInstanceState != null && savedInstanceState.getBoolean(HAS_AUTHENTICATION_DEVICES);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancel command if in progress
        Command.cancel(settingsCommand);
        settingsCommand = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without this check, every return to the fragment would resend the request even after a
        // plan had been delivered.
        if (!hasAuthenticationDevices) {
            loadWorkflows();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads, so a recreated fragment does not request
        // again.
        outState.putBoolean(HAS_AUTHENTICATION_DEVICES, hasAuthenticationDevices);
    }

    /**
     * Builds the bundle that onCreate and loadWorkflows read back. The keys used here must match
     * the constants below.
     */
    protected static Bundle createArguments(String subtitle, boolean isDifferentUserRequired, int... contextValues) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SUBTITLE, subtitle);
        arguments.putBoolean(ARG_DIFFERENT_USER_NEEDED, isDifferentUserRequired);
        arguments.putIntArray(ARG_CONTEXTS, contextValues);
        return arguments;
    }

    // endregion ResolveMultipleContextListeners

    // region Helper Methods

    private int[] filterSupportedContexts(int[] contextValues) {
        ArrayList<Integer> supportedContexts = new ArrayList<>();
        if (contextValues != null) {
            for (int contextValue : contextValues) {
                // Values with no matching enum become UnspecifiedWorkflow, which is in
                // hiddenWorkflows, so unknown values are dropped.
                WorkflowContext known = EnumUtil.findByValueOrDefault(WorkflowContext.class, contextValue, WorkflowContext.UnspecifiedWorkflow);
                // A context is kept when it needs no capability, or when the connected server
                // reports the capability it needs.
                if (known.getRequiredCapability() == null || getEpicSettings().getServerInfo().hasCapability(known.getRequiredCapability())) {
                    if (!hiddenWorkflows.contains(known)) {
                        // the original value is kept, so there is no need to convert the enum back to an int.
                        supportedContexts.add(contextValue);
                    }
                }
            }
            // A new array is built only when something was removed; otherwise the caller's array
            // is returned unchanged. Example: for [a, b, c] where b's capability is missing, size
            // 2 < 3 gives the new array [a, c].
            if (supportedContexts.size() < contextValues.length) {
                contextValues = new int[supportedContexts.size()];
                for (int i = 0; i < supportedContexts.size(); i++) {
                    contextValues[i] = supportedContexts.get(i);
                }
            }
        }
        // A null input is returned as null.
        return contextValues;
    }

    // endregion Helper Methods


    // region Constants

    // Contexts that are filtered out of requests
    private static final Set<WorkflowContext> hiddenWorkflows = EnumSet.of(
            WorkflowContext.UnspecifiedWorkflow
    );

    /**
     * Bundle keys shared by createArguments, onCreate and loadWorkflows.
     * HAS_AUTHENTICATION_DEVICES appears only in the saved instance state.
     */
    private static final String ARG_CONTEXTS = "BundleKeyContexts";
    private static final String ARG_SUBTITLE = "Subtitle";
    private static final String ARG_DIFFERENT_USER_NEEDED = "DifferentUserRequired"; // Indicates if the requested user is different than the configured user.
    private static final String HAS_AUTHENTICATION_DEVICES = "HasAuthenticationDevices";

    // endregion Constants

    @Override
    public View getView() {
        return null;
    }
}
