/*
 * The passcode entry screen of the two-factor flow, built on TwoFactorFragment. Submitting shows a
 * progress bar and hands the passcode and OAuth token to the shared OtpManager, which the fragment
 * attaches in onResume and releases in onPause. A validation error or failure hides the bar again.
 * A fresh start that is not a relaunch cancels any OtpManager commands left from earlier. Whether
 * the user has advanced to passcode entry is kept per push topic in session state through
 * PasscodeEntryState, whose application reference is set on restore and cleared on release.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.login.multifactor.OTPErrorPayload;
import com.brivitra.signalr.Subscription;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PasscodeEntryFragment extends TwoFactorFragment {
    private static final String KEY_IS_RELAUNCH = "IsRelaunch";

    public static final ArgsFactory FACTORY = new ArgsFactory();

    private ProgressBar passcodeProgressBar;
    /**
     * Non-null only between onResume and onPause.
     */
    private OtpManager otpManager;

    @Override
    public void onValidationError(String errorMessage) {
        super.onValidationError(errorMessage);
        passcodeProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected String getAccessToken() {
        String accessToken = OtpManager.FACTORY
                .obtain(getHaikuApplication())
                .getAccessToken();
        // A token recorded by a pending validation takes priority; otherwise the base class
        // supplies the token.
        return accessToken == null ? super.getAccessToken() : accessToken;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.passcode_entry_fragment;
    }

    @Override
    protected Function2<String, String, Unit> getSubmitAction() {
        return (passcode, oauthToken) -> {
            // The bar stays visible until onValidationError or onValidationFailed hides it.
            passcodeProgressBar.setVisibility(View.VISIBLE);
            OtpManager manager = otpManager;
            if (manager != null) {
                manager.validatePasscode(passcode, oauthToken);
            }
            return Unit.INSTANCE;
        };
    }

    @Override
    public ToggleState createState(Bundle savedInstanceState, Subscription topic) {
        ToggleState state = new PasscodeEntryState(topic);
        // A first launch that is not a relaunch keeps the default of false. A restored or
        // relaunched screen instead defaults to true exactly when the host reports a SignalR
        // service.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments == null || !arguments.getBoolean(KEY_IS_RELAUNCH)) {
                return state;
            }
        }
        state.setDefaultValue(
                FragmentUtils.findCallback(this, TwoFactorFragment.TwoFactorHost.class).getSignalRService() != null);
        return state;
    }

    @Override
    public void onStateReleased(ToggleState state) {
        super.onStateReleased(state);
        // Clearing the transient application stops setValue from writing and makes getValue report
        // false until the state is restored.
        if (state instanceof PasscodeEntryState) {
            ((PasscodeEntryState) state).setApplication(null);
        }
    }

    @Override
    public void onStateRestored(ToggleState state) {
        super.onStateRestored(state);
        // Restoring gives the state back the application it needs to reach session state.
        if (state instanceof PasscodeEntryState) {
            ((PasscodeEntryState) state).setApplication(getHaikuApplication());
        }
    }

    @Override
    public void onValidationFailed(String message, String errorMessageCode) {
        super.onValidationFailed(message, errorMessageCode);
        passcodeProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a brand-new, non-relaunched screen cancels. Recreation and relaunch leave any
        // in-flight validation running so its result can still arrive.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments == null || !arguments.getBoolean(KEY_IS_RELAUNCH)) {
                OtpManager.FACTORY
                        .obtain(getHaikuApplication())
                        .cancel();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        otpManager.release();
        otpManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is obtained again on each resume because onPause drops the reference; the
        // factory hands back the same registered instance.
        otpManager = OtpManager.FACTORY.obtain(getHaikuApplication());
        otpManager.attach(this, getHaikuApplication());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passcodeProgressBar = view.findViewById(ViewIds.passcode_progress_bar);
    }

    private static final class PasscodeEntryState extends ToggleState {
        private static final StateKeys KEYS = new StateKeys();

        /**
         * Marked transient so serialization leaves it out; the fragment supplies it again on
         * restore.
         */
        private transient HaikuApplication application;
        private final Subscription topic;

        PasscodeEntryState(Subscription topic) {
            super(false);
            this.topic = topic;
        }

        /**
         * The value lives in session state, not in the base field, so every state object for the
         * same topic reads the same flag. It reads false when no application is set or nothing has
         * been saved.
         */
        @Override
        public boolean getValue() {
            HaikuApplication app = application;
            if (app != null) {
                Bundle bundle = KEYS.loadState(app, topic);
                if (bundle != null) {
                    return bundle.getBoolean("AdvancedToPasscodeEntry");
                }
            }
            return false;
        }

        @Override
        public void setValue(boolean value) {
            // Writes nothing while no application is set.
            KEYS.saveState(application, topic, value);
        }

        void setApplication(HaikuApplication application) {
            this.application = application;
        }

        private static final class StateKeys {
            private StateKeys() {}

            private String stateKey(Subscription topic) {
                // For topic "A" and source "B", the key is the fragment's class name followed by
                // "_Topic(A,B)".
                return PasscodeEntryFragment.class.getName() + "_Topic(" + topic.getTopic() + "," + topic.getSource() + ")";
            }

            private Bundle loadState(HaikuApplication application, Subscription topic) {
                return application.getSessionState().getBundle(stateKey(topic));
            }

            private void saveState(HaikuApplication application, Subscription topic, boolean value) {
                if (application == null) {
                    return;
                }
                // Each save replaces the whole bundle stored for the topic.
                Bundle bundle = new Bundle();
                bundle.putBoolean("AdvancedToPasscodeEntry", value);
                application.getSessionState().putBundle(stateKey(topic), bundle);
            }
        }
    }

    public static final class ArgsFactory {
        private ArgsFactory() {}

        /**
         * Starts from the base class's bundle for the error payload and adds the relaunch flag
         * that onCreate and createState read.
         */
        public Bundle createArgsWithRelaunch(OTPErrorPayload otpErrorPayload, boolean isRelaunched) {
            Bundle bundle = TwoFactorFragment.Companion.toBundle(otpErrorPayload);
            bundle.putBoolean(KEY_IS_RELAUNCH, isRelaunched);
            return bundle;
        }

        public Bundle createArgs(OTPErrorPayload otpErrorPayload) {
            return createArgsWithRelaunch(otpErrorPayload, false);
        }
    }
}
