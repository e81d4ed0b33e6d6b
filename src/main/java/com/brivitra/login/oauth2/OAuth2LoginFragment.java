/*
 * Login screen that signs the user in through an OAuth2 authorization flow opened in a browser
 * custom tab, built on the biometric login screen. When the base class supplies an unlocked stored
 * token, onTokenReceived turns it into a refresh-flow login request; if the biometric prompt is
 * cancelled, the browser flow starts instead. When the browser redirects back, handleRedirect
 * passes the URI to the pending AuthorizationFlow and, if the flow accepts it, sends a login
 * request to the hosting activity, which must implement LoginHandler. The login config and the
 * pending flow are saved in the instance state, so a redirect can still be matched after the
 * fragment is recreated.
 */
package com.brivitra.login.oauth2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;

import app.config.Environment2;
import auth.flow.AuthorizationFlow;
import auth.flow.ServiceConfiguration;
import auth.flow.TokenRefreshFlow;
import auth.flow.TokenResponse;
import app.oauth.LoginConfig;

import com.brivitra.login.BiometricStrings;
import com.brivitra.login.BiometricViewIds;
import com.brivitra.login.LoginHandler;
import com.brivitra.login.LoginRequest;
import com.brivitra.login.biometric.BiometricAuthFragmentBase;
import com.brivitra.login.biometric.BiometricLoginFragment;
import com.brivitra.login.security.SecureToken;

import java.util.Objects;

public class OAuth2LoginFragment extends BiometricLoginFragment implements RedirectHandler {

    private LoginHandler listener;
    /**
     * Null until launchAuthFlow runs or a saved flow is restored; while it is null, handleRedirect
     * turns down every redirect.
     */
    private AuthorizationFlow flow;
    private LoginConfig loginConfig;

    /**
     * The values go into the arguments bundle rather than constructor parameters, so Android can
     * restore them when it recreates the fragment.
     */
    public static OAuth2LoginFragment newOAuth2Instance(Environment2 environment, BiometricLoginFragment.BiometricSettings settings) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("environment_key", environment);
        arguments.putParcelable("settings_key", settings);

        OAuth2LoginFragment fragment = new OAuth2LoginFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void showErrorDialog(String title, String message) {
        String buttonText = this.getContext().getString(android.R.string.ok);

        AlertDialog dialog = new AlertDialog.Builder(requireActivity()).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The positive button only closes the dialog; nothing else follows the error.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onTokenReceived(SecureToken token) {

        // The unlocked token is turned back into an OAuth2 token response, so a refresh flow
        // rather than a new browser sign-in drives the login request.
        TokenResponse t = token.toOAuth2Token();
        ServiceConfiguration cfg = loginConfig.getConfig();
        TokenRefreshFlow refreshFlow = new TokenRefreshFlow(cfg, t);

        LoginRequest request = LoginRequest.forOAuth2(refreshFlow);
        this.listener.onLoginRequest(request);
    }

    @Override
    protected void onBiometricCancelled() {
        // Declining the biometric prompt falls back to the full browser sign-in.
        launchAuthFlow();
    }

    public void launchAuthFlow() {
        ServiceConfiguration cfg = loginConfig.getConfig();
        // Each launch replaces any earlier flow, so handleRedirect always works with the flow from
        // the latest launch.
        this.flow = new AuthorizationFlow(cfg);
        Uri uri = flow.buildAuthorizationUri();

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();

        try {
            // If no activity can open the URL, the ActivityNotFoundException is caught and
            // reported in a dialog instead of ending the fragment.
            customTabsIntent.launchUrl(requireActivity(), uri);
        } catch (ActivityNotFoundException e) {
            showErrorDialog(getContext().getString(BiometricStrings.error_title),
                    getContext().getString(BiometricStrings.no_browser_message));
        }
    }

    @Override
    public boolean handleRedirect(Uri redirectIn) {

        if (this.flow == null) {
            return false;
        }

        // The flow decides whether the URI belongs to it; returning false tells the caller the
        // redirect was not handled.
        if (!this.flow.handleRedirect(redirectIn))
            return false;

        BiometricAuthFragmentBase fragment = getBiometricPromptFragment();
        if (fragment != null) {
            // Close the biometric prompt if it's up, since the user
            // credentials have already been entered
            fragment.cancelAuthentication();
        }

        // The same flow object that accepted the redirect is passed on, so the login handler
        // receives it.
        LoginRequest request = LoginRequest.forOAuth2(this.flow);
        this.listener.onLoginRequest(request);

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The object returned by requireActivity() must implement LoginHandler, or this cast throws
        // ClassCastException.
        this.listener = (LoginHandler) requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation both fields come from the saved state, so a flow started before the
        // browser opened is still there for handleRedirect; on a fresh start the config is built
        // from the environment and flow stays null.
        if (savedInstanceState != null) {
            loginConfig = savedInstanceState.getParcelable("oauth2_settings_key");
            flow = savedInstanceState.getParcelable("oauth2_flow_key");
        } else {
            this.loginConfig = LoginConfig.fromSettings(getMEnvironment());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Objects.requireNonNull(view, "View cannot be null.");

        View switchButton = view.findViewById(BiometricViewIds.switch_button);
        // INVISIBLE hides the switch button but keeps its space in the layout.
        switchButton.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("oauth2_settings_key", this.loginConfig);
        // flow is still null here if no browser flow was started, and it is restored as null in
        // that case.
        outState.putParcelable("oauth2_flow_key", this.flow);
    }
}
