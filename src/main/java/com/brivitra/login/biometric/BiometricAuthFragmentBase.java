/*
 * Shows a tinted icon and, when it is tapped, runs a strong-biometric prompt that carries a
 * keystore decrypt cipher, then reports the outcome to the parent fragment. onResume looks up the
 * parent as the Listener and requires it to implement the interface. Before that the listener is
 * null, and callbacks report nothing. onViewCreated wires the icon to authenticate, which checks
 * enrolment and shows the prompt. The callback built by createPrompt maps success and error codes
 * to Listener calls. The cancelled flag is set by cancelAuthentication on pause, so a success
 * arriving later is dropped; subclasses supply the subtitle string and the tint colour.
 */
package com.brivitra.login.biometric;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.platform.Platform2;

import com.brivitra.login.BiometricViewIds;
import com.brivitra.login.LoginLayouts;
import com.brivitra.login.BiometricStrings;

import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * Displays an icon and starts biometric authentication when the icon is clicked.
 */
public abstract class BiometricAuthFragmentBase extends Fragment {

    /**
     * Callbacks run on the main-thread executor. onSuccess receives the result holding the crypto
     * object passed to the prompt, onErrorMessage gets non-empty error text, onPromptShown follows
     * the prompt start, and onCancelled is raised for error code 9.
     */
    public interface Listener {
        void onSuccess(BiometricPrompt.AuthenticationResult authentication);
        void onErrorMessage(CharSequence message);
        void onPromptShown();
        void onCancelled();

        final class DefaultImpls {
            public static void applyDefaults(Listener listener) {
            }
        }
    }

    /**
     * Set by cancelAuthentication and reset when a new prompt starts; while true, a success that
     * still arrives is ignored.
     */
    private boolean cancelled;
    /**
     * Last prompt started, kept so cancelAuthentication can dismiss it; null until authenticate
     * has shown one.
     */
    private BiometricPrompt prompt;

    /**
     * Parent fragment cast to Listener, replaced on each onResume.
     */
    private Listener listener;

    /**
     * Title is the app name from Platform2 and the subtitle is the subclass's string; confirmation
     * required asks for an explicit confirm after passive biometrics instead of succeeding on
     * recognition alone.
     */
    private BiometricPrompt.PromptInfo buildPromptInfo() {
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
        builder.setTitle(Platform2.getAppInfo().getName());
        builder.setSubtitle(getString(getTitleResId()));
        builder.setNegativeButtonText(getString(BiometricStrings.CANCEL));
        builder.setConfirmationRequired(true);
        return builder.build();
    }
    private BiometricPrompt createPrompt() {
        // Callbacks are delivered on the main thread, so they may call the listener directly.
        Executor executor = ContextCompat.getMainExecutor(getContext());
        BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // A success that arrives after cancelAuthentication is dropped.
                if(BiometricAuthFragmentBase.this.cancelled) {
                    return;
                }
                Listener listener = BiometricAuthFragmentBase.this.listener;
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                boolean displayError = false;
                // Cancellations by the app or the user are not reported as errors.
                switch (errorCode) {
                    // Codes 5 and 13 end without any listener call.
                    case 5:
                    case 13:
                        return;
                    // Code 9 notifies onCancelled and then, with no break, falls into the return
                    // of code 10; errorCode 9 therefore gives exactly one onCancelled call and
                    // nothing else.
                    case 9: {
                        Listener listener = BiometricAuthFragmentBase.this.listener;
                        if (listener != null) {
                            listener.onCancelled();
                        }
                    }
                    case 10:
                        return;
                    default:
                        // Any other code is reported only when the message is non-empty; an empty
                        // errString produces no callback.
                        if(errString.length() > 0) {
                            displayError = true;
                        }
                        if (displayError) {
                            BiometricAuthFragmentBase.Listener listener = BiometricAuthFragmentBase.this.listener;
                            if (listener != null) {
                                listener.onErrorMessage(errString);
                            }
                        }
                }
            }
        };
        // A fresh prompt and callback are built for every authenticate call.
        return new BiometricPrompt(this, executor, callback);
    }

    /**
     * Throws NullPointerException when the fragment has no context.
     */
    public final void authenticate() {
        Context context = getContext();
        if (context != null) {

            BiometricManager biometricManager = BiometricManager.from(context);
            // Creating KeystoreCipher loads the key pair or generates it on first use; its decrypt
            // cipher travels in the crypto object so the prompt can unlock it.
            BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(new KeystoreCipher().getCipher());

            // Only strong biometrics are accepted; any result other than success or none enrolled
            // returns without feedback.
            switch(biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    // Cleared before the new prompt so an earlier cancel does not suppress this
                    // prompt's success.
                    this.cancelled = false;
                    BiometricPrompt prompt = createPrompt();
                    prompt.authenticate(this.buildPromptInfo(), cryptoObject);
                    // Stored after authenticate so cancelAuthentication can reach the visible
                    // prompt.
                    this.prompt = prompt;
                    Listener listener = this.listener;
                    if (listener != null) {
                        listener.onPromptShown();
                        return;
                    }
                    return;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    Toast.makeText(this.getContext(), BiometricStrings.NOT_ENROLLED, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Sets the flag before dismissing, so a success delivered meanwhile is ignored; with no prompt
     * yet only the flag changes.
     */
    public final void cancelAuthentication() {
        this.cancelled = true;
        BiometricPrompt prompt = this.prompt;
        if (prompt != null) {
            prompt.cancelAuthentication();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LoginLayouts.BIOMETRIC_AUTH_FRAGMENT, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground dismisses the prompt and flags later successes to be ignored.
        this.cancelAuthentication();
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment parentFragment = getParentFragment();
        // Only the direct parent fragment is checked, not the activity; a missing or
        // non-implementing parent fails with RuntimeException.
        if(!(parentFragment instanceof Listener)) {
            parentFragment = null;
        }

        Listener listener = (Listener) parentFragment;
        if (listener == null) {
            throw new RuntimeException("Parent fragment must implement " + Listener.class.getName());
        } else {
            this.listener = listener;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView icon = (ImageView)view.findViewById(BiometricViewIds.ICON);
        Context context = this.getContext();
        if (context != null) {
            // MULTIPLY keeps the icon's shape and shading while tinting it with the subclass
            // colour resource.
            icon.setColorFilter(ContextCompat.getColor(context, this.getTintColor()), PorterDuff.Mode.MULTIPLY);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    BiometricAuthFragmentBase.this.authenticate();
                }
            });
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Colour resource id, resolved through ContextCompat.getColor.
     */
    public abstract int getTintColor();

    /**
     * String resource id shown as the prompt subtitle.
     */
    public abstract int getTitleResId();
    private HashMap cachedViews;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if(hashMap!=null) {
            hashMap.clear();
        }
    }
}
