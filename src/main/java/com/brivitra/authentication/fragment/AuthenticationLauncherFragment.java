/*
 * Runs a headless fragment, registered under its class name, that starts an authentication
 * activity once the base workflow produces a plan, and hands the outcome to a callback found from
 * its host. onActivityResult only records the outcome in pending fields. onResume then delivers
 * it, so the host hears back only once this fragment is resumed again. Every delivery goes through
 * DismissingCallbacks, which commits this fragment's removal before notifying the host. A
 * base-workflow failure shows AuthenticationNotSetupDialog instead, and its button reports failure
 * through onSetupRequested.
 */
package com.brivitra.authentication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.authentication.AuthenticationActivity;
import com.brivitra.authentication.AuthenticationPlan;
import com.brivitra.authentication.AuthenticationResult;
import com.brivitra.authentication.AuthenticationUserDetails;
import com.brivitra.authentication.DialogAuthenticationActivity;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.haiku.android.authentication.AuthenticationDialogs;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.util.EnumUtil;

import java.util.ArrayList;

public class AuthenticationLauncherFragment extends AuthenticationWorkflowFragment2 implements AuthenticationNotSetupDialog.SetupRequestListener {
    /**
     * Set in onAttach and cleared in onDetach, so the pending outcomes can be delivered only
     * between those two calls.
     */
    private AuthenticationDialogs.AuthenticationCallback callbacks;
    /**
     * Filled by storeResult and read only when hasPendingResult is true.
     */
    private AuthenticationResult pendingAuthResult;
    private boolean hasPendingResult, hasPendingSettings, hasPendingRetry;
    private boolean showHeader;

    /**
     * The int values are passed unchanged to the base createArguments, and the fragment goes into
     * the given fragment's child manager rather than the activity's.
     */
    public static <F extends Fragment> void show(F fragment, String feature, boolean allowSingleSwipe, boolean showHeader, int... authenticationTypes) {
        addFragment(fragment.getChildFragmentManager(), createArguments(feature, allowSingleSwipe, showHeader, authenticationTypes));
    }

    /**
     * Adds this fragment to the child fragment manager of the given fragment, unless it is already there
     *
     * @param fragment         Fragment whose child fragment manager hosts this fragment
     * @param feature          Feature to authenticate for
     * @param allowSingleSwipe Passed on to the base arguments
     * @param showHeader       Whether to show the header in the authentication activity
     * @param authenticateFor  What workflow context to act with
     * @param <F>              Fragment type
     */
    public static <F extends Fragment> void showWithTypes(F fragment, String feature, boolean allowSingleSwipe, boolean showHeader, WorkflowContext... authenticateFor) {
        // Converts the contexts to their int values so this shares the same argument path as show.
        show(fragment, feature, allowSingleSwipe, showHeader, WorkflowContext.toValueArray(authenticateFor));
    }

    private static void addFragment(FragmentManager fragmentManager, Bundle args) {
        // The class name is the only tag used. A second call that finds an existing instance
        // leaves it alone and discards the new arguments.
        AuthenticationLauncherFragment fragment = (AuthenticationLauncherFragment) fragmentManager.findFragmentByTag(AuthenticationLauncherFragment.class.getName());
        if (fragment == null) {
            fragment = new AuthenticationLauncherFragment();
            fragment.setArguments(args);
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.add(fragment, AuthenticationLauncherFragment.class.getName());
            trans.commit();
        }
    }

    public static boolean isShowingIn(Fragment fragment) {
        return isShowing(fragment.getChildFragmentManager());
    }

    public static boolean isShowing(FragmentManager fragmentManager) {
        // Tests only for a fragment under the shared tag; it does not check whether that fragment
        // is added or resumed.
        return (AuthenticationLauncherFragment) fragmentManager.findFragmentByTag(AuthenticationLauncherFragment.class.getName()) != null;
    }

    /**
     * Adds this fragment to the given fragment manager, unless it is already there
     *
     * @param feature          Feature to authenticate for
     * @param allowSingleSwipe Passed on to the base arguments
     * @param showHeader       Whether to show the header in the authentication activity
     * @param authenticateFor  What workflow context to act with
     */
    public static void showInManager(FragmentManager fragmentManager, String feature, boolean allowSingleSwipe, boolean showHeader, WorkflowContext... authenticateFor) {
        addFragment(fragmentManager, createArguments(feature, allowSingleSwipe, showHeader, WorkflowContext.toValueArray(authenticateFor)));
    }

    private static Bundle createArguments(String feature, boolean allowSingleSwipe, boolean showHeader, int... authenticationTypes) {
        Bundle args = AuthenticationWorkflowFragment2.createArguments(feature, allowSingleSwipe, authenticationTypes);
        // Read back in onCreate with a default of false.
        args.putBoolean("ShowHeader", showHeader);
        return args;
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        // Arguments are always set by addFragment, so getArguments is non-null on that path.
        showHeader = getArguments().getBoolean("ShowHeader", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is cleared before its callback runs. Each callback removes this fragment, and
        // the same outcome is not delivered again on a later resume. The checks run in the order
        // result, retry, settings.
        if (hasPendingResult) {
            hasPendingResult = false;
            callbacks.onResult(pendingAuthResult);
        }
        if (hasPendingRetry) {
            hasPendingRetry = false;
            callbacks.onCancel();
        }
        if(hasPendingSettings) {
            hasPendingSettings = false;
            callbacks.onFailure();
        }
    }

    private void storeResult(AuthenticationPlan authedUserID, AuthenticationUserDetails authenticationUserDetails, ArrayList<String> usedDevices) {
        // Holds the outcome until onResume can deliver it.
        pendingAuthResult = new AuthenticationResult(authedUserID, authenticationUserDetails, usedDevices);
        hasPendingResult = true;
    }

    private void removeSelf() {
        // Remove and detach go into one committed transaction on the manager that holds this
        // fragment.
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.remove(this);
        trans.detach(this);
        trans.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Wraps the host's callback so every outcome first removes this fragment.
        callbacks = new DismissingCallbacks(FragmentUtils.findCallback(this, AuthenticationDialogs.AuthenticationCallback.class));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void showError2(String error) {
        // The toast is shown before failure is reported, and the failure path removes this
        // fragment.
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
        callbacks.onFailure();
    }

    @Override
    public void onFailure() {
        // Shows the dialog in this fragment's child manager. Its button calls back into
        // onSetupRequested here.
        AuthenticationNotSetupDialog.Companion.show(this);
    }

    @Override
    public void onSuccess(AuthenticationPlan auth) {
        super.onSuccess(auth);
        // The plan's ordinal is looked up as a WorkflowContext value, and
        // WorkflowContext.showAsDialog picks the dialog-styled activity over the full-screen one.
        Class<?> activityClass = WorkflowContext.showAsDialog(EnumUtil.findByValue(WorkflowContext.class, auth.getOrdinal())) ? DialogAuthenticationActivity.class : AuthenticationActivity.class;
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtras(AuthenticationActivity.createArguments(auth, getSubtitle3(), showHeader));
        // onActivityResult matches this request code; results with any other code only reach
        // super.
        startActivityForResult(intent, 5529);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5529) {
            switch (resultCode) {
                // Result codes: 0 carries the plan in the extras (0 without data becomes
                // onCancel), 1 becomes onCancel and 2 becomes onFailure; any other code sets nothing.
                case 0:
                    if (data == null) {
                        hasPendingRetry = true;
                        break;
                    }
                    Bundle args = data.getExtras();
                    // Only the plan is required; a missing plan throws. The user details and the
                    // device list may be null and are passed on as they are.
                    AuthenticationPlan authenticatedUser = (AuthenticationPlan) args.getSerializable("AuthenticatedUserID");
                    AuthenticationUserDetails authDetails = (AuthenticationUserDetails) args.getSerializable("AuthenticationUserDetails");
                    ArrayList<String> usedDevices = args.getStringArrayList("UsedAuthenticationDevices");
                    if(authenticatedUser == null) {
                        throw new IllegalArgumentException("AuthenticationDetails cannot be null");
                    }

                    storeResult(authenticatedUser, authDetails, usedDevices);
                    break;
                case 1:
                    hasPendingRetry = true;
                    break;
                case 2:
                    hasPendingSettings = true;
                    break;

            }
        }
        // Runs for every request code, including 5529.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSetupRequested() {
        // The not-set-up dialog's button is reported to the host as a failure, and this fragment
        // is removed.
        callbacks.onFailure();
    }

    private class DismissingCallbacks implements AuthenticationDialogs.AuthenticationCallback {
        private final AuthenticationDialogs.AuthenticationCallback delegate;

        @Override
        public void onResult(Object result) {
            // Casts without checking, so any object other than an AuthenticationResult throws
            // ClassCastException here.
            deliverResult((AuthenticationResult) result);
        }

        @Override
        public void onCancel() {
            removeSelf();
            delegate.onCancel();
        }

        @Override
        public void onFailure() {
            removeSelf();
            delegate.onFailure();
        }

        private DismissingCallbacks(AuthenticationDialogs.AuthenticationCallback delegate) {
            this.delegate = delegate;
        }

        public void deliverResult(AuthenticationResult result) {
            // Removal happens before the host is notified, for results, cancels and failures
            // alike.
            removeSelf();
            delegate.onResult(result);
        }
    }
}
