/*
 * Provides the shared PIN-entry screen that subclasses complete with a profile name, a switch-user
 * label and a submit action. onViewCreated fills the labels and keeps the password layout in a
 * field that the other methods read. It turns the reveal toggle on unless the environment disables
 * reveal, sends editor actions to onSubmit through a throttled listener, and sends the switch-user
 * button to onRetry. Each resume empties the field and reopens the keyboard, and if the reveal
 * toggle is on and the host is a TaskListener2, it hands the host a PasswordMaskResetter task.
 * Failure and retry both end in a session reset through goBack.
 */
package com.brivitra.haiku.android.checkpin;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.Environment2;
import app.config.EnvironmentLookup;
import com.brivitra.android.debounce.ThrottledEditorActionListener;
import com.brivitra.android.prefs.KeyEvents;
import com.brivitra.android.tasks.TaskListener2;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.login.LoginStatusListener;
import com.brivitra.login.PasswordMaskResetter;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Objects;

public abstract class BaseCheckPinFragment extends HaikuFragment<Object, EnvironmentLookup> implements LoginStatusListener {

    /**
     * Set only in onViewCreated; it stays null before that, or if the layout has no
     * password_input_layout, so every use checks it.
     */
    @Nullable
    private TextInputLayout passwordLayout;
    private HashMap viewCache;

    /**
     * Both labels are read once, in onViewCreated, and set on the two text views.
     */
    public abstract String getProfileName();
    public abstract String getSwitchUserLabel();
    /**
     * Runs when an editor action on the PIN field passes the Enter check below.
     */
    protected abstract void onSubmit();

    protected final TextInputLayout getPasswordLayout() {
        return this.passwordLayout;
    }

    /**
     * Called by the switch-user button and by PinErrorDialog's negative button; by default it
     * leaves the screen by resetting the session.
     */
    protected void onRetry() {
        goBack();
    }

    protected void goBack() {
        getHaikuApplication().resetSession();
    }

    /**
     * The PIN is cleared before the session reset, so no typed digits remain if the fragment is
     * shown again.
     */
    @Override
    public void onFailure(@NonNull ResponseStatus status) {
        clearPinField();
        goBack();
    }

    /**
     * Any PIN typed before the screen was left is wiped on every resume, not only after errors.
     */
    @Override
    public void onResume() {
        super.onResume();
        clearPinField();

        if (passwordLayout != null && passwordLayout.isPasswordVisibilityToggleEnabled() && getHostActivity() instanceof TaskListener2) {
            TaskListener2 taskListener = (TaskListener2) getHostActivity();
            if (taskListener != null) {
                // The check above already proves passwordLayout is non-null, so this throws only
                // if the layout has no EditText.
                PasswordMaskResetter resetter = new PasswordMaskResetter(Objects.requireNonNull(passwordLayout != null ? passwordLayout.getEditText() : null));
                taskListener.onTask(resetter);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView)view.findViewById(R.id.text_profilename)).setText(getProfileName());
        ((TextView)view.findViewById(R.id.login_switch_user)).setText(getSwitchUserLabel());
        passwordLayout = view.findViewById(R.id.password_input_layout);
        // With no password layout the toggle setting is skipped; otherwise reveal is allowed
        // unless the current environment disables it.
        if (passwordLayout != null) {
            //noinspection ConstantConditions
            passwordLayout.setPasswordVisibilityToggleEnabled(!Environment2.isPasswordRevealDisabled(getHaikuApplication().getCurrentEnvironment(), false));
        }

        if (passwordLayout != null && passwordLayout.getEditText() != null) {
            // Actions go through ThrottledEditorActionListener with an interval of 1_000, so rapid
            // repeated actions do not each start a submit.
            passwordLayout.getEditText().setOnEditorActionListener(new ThrottledEditorActionListener(1_000) {
                @Override
                public boolean onAction(TextView v, int actionId, @Nullable KeyEvent event) {
                    // Only events accepted by isNullOrEnterUp submit and are consumed with true;
                    // any other event returns false so the framework's default handling still
                    // runs.
                    if (KeyEvents.isNullOrEnterUp(event)) {
                        onSubmit();
                        return true;
                    }
                    return false;
                }
            });
        }
        ((Button) view.findViewById(R.id.login_switch_user)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetry();
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Empties the field and then reopens the keyboard; used on resume, on failure and after each
     * PIN error in CheckPinFragment.
     */
    protected final void clearPinField() {
        if (passwordLayout != null && passwordLayout.getEditText() != null) {
            passwordLayout.getEditText().setText("");
        }
        showKeyboard();
    }

    private void showKeyboard() {
        // Throws if the fragment has no host activity, so this must only run while attached.
        Activity activity = Objects.requireNonNull(getHostActivity());
        // Keep the soft keyboard open without resizing or panning the window
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (passwordLayout != null && passwordLayout.getEditText() != null) {
            // Focus is requested before showing the keyboard so the input goes to the PIN field.
            passwordLayout.getEditText().requestFocus();
        }
        KeyboardUtils.showKeyboard(getContext(), passwordLayout != null ? passwordLayout.getEditText() : null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * A null cache is a no-op; CheckPinFragment overrides this for its own cache field.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

}
