/*
 * Single-user login screen. It shows the saved username from SingleUserLoginStore as fixed text
 * and asks only for the password. submitLogin compares the device time zone with the one stored in
 * the offline account for the saved user id and stops with a toast if they differ. Otherwise it
 * builds a password LoginRequest and hands it to the host activity, which must implement
 * LoginHandler. After a failure, and on every resume, the password is cleared and refocused with
 * the keyboard shown. Subclasses decide whether the switch button appears and what a chosen scope
 * does.
 */
package com.brivitra.haiku.android.authentication;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.android.debounce.ThrottledEditorActionListener;
import com.brivitra.android.prefs.KeyEvents;
import com.brivitra.android.tasks.TaskListener2;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.login.OfflineAccountStore;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.login.LoginHandler;
import com.brivitra.login.LoginIdStore;
import com.brivitra.login.LoginStatusListener;
import com.brivitra.login.LoginMode;
import com.brivitra.login.LoginRequest;
import com.brivitra.login.PasswordMaskResetter;
import com.google.android.material.textfield.TextInputLayout;

import app.config.Environment2;
import app.config.EnvironmentLookup;
import app.platform.Platform2;

import java.util.Locale;
import java.util.TimeZone;

public abstract class LoginFragment extends BaseLoginFragment<EnvironmentLookup> implements LoginStatusListener
{
    /**
     * Bound to login_password_layout, so every password read, clear and focus goes through this
     * layout.
     */
    private TextInputLayout usernameLayout;

    private void focusPassword()
    {
        // ADJUST_NOTHING keeps the layout from resizing for the keyboard, and ALWAYS_VISIBLE asks
        // for the keyboard to be shown.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        usernameLayout.getEditText().requestFocus();
        KeyboardUtils.showKeyboard(getContext(), usernameLayout.getEditText());
    }

    protected void submitLogin(LoginMode loginMode)
    {
        TimeZone currentTimezone = Platform2.getEnvironment().getTimeZone();
        // Requires an offline account with a time zone to exist for the stored user id, because
        // both results are dereferenced without a check.
        TimeZone lastTimezone = new OfflineAccountStore(getHaikuApplication().getCurrentEnvironment().getGuid(), getHaikuApplication()).loadAccount(LoginIdStore.getUserId(getHaikuApplication())).getTimeZone();

        // hasSameRules compares offsets and daylight-saving rules, not zone IDs, so two
        // differently named zones with identical rules pass.
        if (!currentTimezone.hasSameRules(lastTimezone))
        {
            String lastTimezoneDisplayName = lastTimezone.getDisplayName(Locale.getDefault());
            Toast.makeText(getContext(), this.getString(StringIds.login_timezone_mismatch, lastTimezoneDisplayName), Toast.LENGTH_LONG).show();
            // The password text is left in place, so the user can submit again once the device
            // zone matches.
            return;
        }
        String password = usernameLayout.getEditText().getText().toString();
        // The user id comes from LoginIdStore, while the displayed username comes from
        // SingleUserLoginStore.
        LoginRequest loginRequest = LoginRequest.forPassword(LoginIdStore.getUserId(getContext()), password);
        ((LoginHandler) requireActivity()).performLogin(loginRequest, loginMode);
    }

    public abstract boolean shouldShowSwitchButton();

    /**
     * A successful login causes no change in this fragment.
     */
    @Override
    public void onSuccess(LoginResponse loginResponse)
    {

    }

    @Override
    public void onFailure(ResponseStatus reason)
    {
        // Clearing before focusPassword means the user retypes into an empty field.
        usernameLayout.getEditText().setText("");
        focusPassword();
    }

    public abstract void onScopeSelected(CredentialScope credentialScope);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Filled once when the view is created; it shows an empty string if no username was ever
        // saved.
        View view = inflater.inflate(ResourceIds2.single_user_login_fragment, container, false);
        ((TextView) view.findViewById(ViewIds.login_username)).setText(SingleUserLoginStore.getSavedUsername(getContext()));

        usernameLayout = (TextInputLayout) view.findViewById(ViewIds.login_password_layout);
        // The reveal toggle is enabled unless the current environment disables password reveal.
        usernameLayout.setPasswordVisibilityToggleEnabled(!Environment2.isPasswordRevealDisabled(getHaikuApplication().getCurrentEnvironment(), false));
        // The listener is wrapped with a throttle of 1000L so that rapid repeated editor actions
        // do not each submit.
        usernameLayout.getEditText().setOnEditorActionListener(new ThrottledEditorActionListener(1000L)
        {
            @Override
            public boolean onAction(TextView view, int actionId, KeyEvent event)
            {
                // A null event (an IME action) or an Enter key-up submits. Any other event returns
                // false so it is handled normally.
                if (KeyEvents.isNullOrEnterUp(event))
                {
                    submitLogin(LoginMode.Default);
                    return true;
                }
                return false;
            }
        });

        View loginMode = view.findViewById(ViewIds.login_switch_container);
        Button switchProfileButton = (Button) view.findViewById(ViewIds.login_switch_button);
        // Checked once per view creation; the button state does not change until the view is
        // rebuilt.
        if (shouldShowSwitchButton())
        {
            loginMode.setVisibility(View.VISIBLE);
            switchProfileButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The switch button always selects the User scope.
                    onScopeSelected(CredentialScope.User);
                }
            });
        }
        else
        {
            loginMode.setVisibility(View.GONE);
            // Removing the listener means the hidden button cannot trigger a scope change.
            switchProfileButton.setOnClickListener(null);
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The password is cleared on every resume, including a return from the background.
        usernameLayout.getEditText().setText("");
        focusPassword();
        // The mask resetter is only scheduled when the reveal toggle is on and the activity
        // implements TaskListener2.
        if(usernameLayout.isPasswordVisibilityToggleEnabled() && requireActivity() instanceof TaskListener2)
        {
            ((TaskListener2)requireActivity()).onTask(new PasswordMaskResetter(usernameLayout.getEditText()));
        }
    }

    /**
     * Settings have no effect on this screen.
     */
    @Override
    protected void applySettings(LoginSettings settings)
    {
        // NO OP
    }
}
