/*
 * Shows a login button that opens an OAuth2 authorization URL in a custom tab and, when a matching
 * redirect comes back, passes a login request built from the finished flow to onLoginRequest.
 * Settings arrive through the arguments set by newInstance; settings and the current flow are also
 * written to the instance state, so a redirect can still be matched after the fragment is
 * recreated. onStart binds to a browser's custom tabs service and asks it to preload an
 * authorization URL, and onStop unbinds it. handleRedirect can only succeed after openAuthUrl has
 * stored a flow.
 */
package com.brivitra.login.oauth2;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.fragment.app.Fragment;

import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.login.BiometricStrings;
import com.brivitra.login.BiometricViewIds;
import com.brivitra.login.LoginHandler;
import com.brivitra.login.LoginListener;
import com.brivitra.login.LoginRequest;
import com.brivitra.login.LoginResIdsL;

import auth.flow.AuthorizationFlow;
import auth.flow.ServiceConfiguration;
import app.oauth.LoginConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Oauth2LoginFragment extends Fragment implements LoginListener, RedirectHandler {
    /**
     * Login configuration read from the arguments or from saved state; while it is null the button
     * does nothing.
     */
    private LoginConfig settings;
    /**
     * Set only when binding succeeded, so onStop unbinds only a connection that was actually
     * bound.
     */
    private CustomTabsServiceConnection connection;
    /**
     * Filled in once the service connects; it stays null when no suitable browser exists, and the
     * custom tab intent is then built without a session.
     */
    private CustomTabsSession session;
    /**
     * Flow created by the latest openAuthUrl call; handleRedirect checks incoming redirects
     * against it.
     */
    private AuthorizationFlow flow;

    // Returns the default browser package that supports custom tabs, or the only such package if none is the default.
    private static String findCustomTabsPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        // The URL only serves to list the activities that can view web pages.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(browserIntent, 0);

        String packageName = null;
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            String pn = info.activityInfo.packageName;
            // A package counts only if it also exposes the custom tabs service, and the default
            // browser ends the search at once.
            if (pm.resolveService(serviceIntent, 0) != null) {
                if (info.isDefault) {
                    packageName = pn;
                    break;
                }
                packagesSupportingCustomTabs.add(pn);
            }
        }
        // With no default, a single candidate is used; two non-default candidates give null, and
        // onStart then skips binding.
        if (packageName == null && packagesSupportingCustomTabs.size() == 1) {
            packageName = packagesSupportingCustomTabs.get(0);
        }
        return packageName;
    }

    // Starts a new authorization flow and opens its URL in a custom tab.
    private void openAuthUrl(Map<String, String> customParameters) {
        ServiceConfiguration config = settings.getConfig();

        // Without a service configuration, an error dialog is shown and the previous flow is kept.
        if (config == null) {
            showErrorDialog(getContext().getString(BiometricStrings.ERROR_TITLE), getContext().getString(BiometricStrings.ERROR_MESSAGE));
            return;
        }
        // Each call replaces the flow, so only the newest request can match a redirect.
        flow = new AuthorizationFlow(config);

        Uri builtUri = flow.buildAuthorizationUri();
        // startLogin passes null, so the URI is used exactly as the flow built it.
        if (customParameters != null) {
            Uri.Builder builder = builtUri.buildUpon();
            for(Map.Entry<String,String> entry : customParameters.entrySet())
            {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            builtUri = builder.build();
        }

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session)
                .build();
        try {
            customTabsIntent.launchUrl(y(), builtUri);
        } catch (ActivityNotFoundException e) {
            showErrorDialog(getContext().getString(BiometricStrings.ERROR_TITLE), getContext().getString(BiometricStrings.NO_BROWSER_MESSAGE));
        }

    }

    public static Oauth2LoginFragment newInstance(LoginConfig config) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate and written in onSaveInstanceState.
        args.putParcelable("oauth2_settings_key", config);

        Oauth2LoginFragment fragment = new Oauth2LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Displays an alert dialog with the supplied title and message.
    private void showErrorDialog(String title, String message) {
        final String buttonText = getContext().getString(android.R.string.ok);
        final AlertDialog dialog = new AlertDialog.Builder(y()).create();
        dialog.setTitle(title);
        dialog.setMessage(
                message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonText,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    public void startLogin() {
        openAuthUrl(null);
    }

    @Override
    public boolean handleRedirect(Uri uri) {
        // The redirect is claimed only when a flow exists and accepts the URI; the login request
        // is passed on before true is returned.
        if (flow != null) {
            if (flow.handleRedirect(uri)) {
                ((LoginHandler)y()).onLoginRequest(LoginRequest.forOAuth2(flow));
                return true;
            }
        }
        else {
            return false;
        }
        return false;
    }

    @Override
    public void onSuccess(LoginResponse response) {

    }

    @Override
    public void onFailure(ResponseStatus status) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments so that a flow started before recreation
        // is restored along with the settings.
        if (savedInstanceState != null) {
            settings = savedInstanceState.getParcelable("oauth2_settings_key");
            flow = savedInstanceState.getParcelable("oauth2_flow_key");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                settings = bundle.getParcelable("oauth2_settings_key");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LoginResIdsL.LOGIN_RES_F, container, false);
        Button button = (AppCompatButton) view.findViewById(BiometricViewIds.LOGIN_BUTTON);
        // Without settings the button keeps the text from the layout and gets no click listener.
        if (settings != null) {
            button.setText(settings.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startLogin();
                }
            });
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putParcelable("oauth2_settings_key", settings);
        // The flow is saved even when it is null, so a restored fragment starts with no flow.
        state.putParcelable("oauth2_flow_key", flow);
    }

    @Override
    public void onStart() {
        super.onStart();
        String customTabsPackageName = findCustomTabsPackage(getContext());
        // Without such a package nothing is bound and session stays null.
        if (customTabsPackageName == null) {
            return; //Indicates that the device has no browser that supports custom tabs
        }
        CustomTabsServiceConnection customTabsServiceConnection = new CustomTabsServiceConnection() {

            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // Warms up the browser, opens a session and hints it with the URI of a separate
                // flow that is not stored, so it is not the flow openAuthUrl later checks
                // redirects against.
                client.warmup(0L);
                session = client.newSession(null);
                if (session != null) {
                    AuthorizationFlow authFlow = new AuthorizationFlow(settings.getConfig());
                    session.mayLaunchUrl(authFlow.buildAuthorizationUri(), null, null);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };

        boolean ok = CustomTabsClient.bindCustomTabsService(getContext(), customTabsPackageName, customTabsServiceConnection);
        if (ok) {
            this.connection = customTabsServiceConnection;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the field makes the next onStart bind again from scratch.
        if (connection != null) {
            y().unbindService(connection);
            connection = null;
        }
    }
}
