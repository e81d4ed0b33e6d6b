/*
 * Username and password login screen. Settings from SharedPreferencesLoginSettings are applied on
 * each resume. They decide whether the username field shows plain text or is masked, whether the
 * stored user id is prefilled or erased, and whether the reveal toggle is enabled. attemptLogin
 * checks that both fields are filled, saves the username when remembering is on, and passes a
 * password LoginRequest to the host activity, which must implement LoginHandler. After a failure,
 * and on every resume, the password is cleared and focus moves to the first field still needing
 * input.
 */
package com.brivitra.haiku.android.authentication;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import androidx.core.view.ViewCompat;

import app.config.Environment2;
import com.brivitra.android.debounce.ThrottledEditorActionListener;
import com.brivitra.android.debounce.Throttle;
import com.brivitra.android.prefs.KeyEvents;
import com.brivitra.android.tasks.TaskListener2;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.DebouncedAction;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.login.LoginHandler;
import com.brivitra.login.LoginIdStore;
import com.brivitra.login.LoginStatusListener;
import com.brivitra.login.LoginRequest;
import com.brivitra.login.PasswordMaskResetter;
import com.google.android.material.textfield.TextInputLayout;

public class PasswordLoginFragment extends BaseLoginFragment implements LoginStatusListener
{
    /**
     * The input type or transformation of this field is chosen in applySettings.
     */
    private EditText usernameField;
    private TextInputLayout passwordLayout;

    /**
     * If the username is empty, the password is cleared and the username field is focused;
     * otherwise the password field is focused. The keyboard is shown in both cases.
     */
    private void updateFocus()
    {
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (TextUtils.isEmpty(usernameField.getText()))
        {
            passwordLayout.getEditText().setText("");
            usernameField.requestFocus();

            KeyboardUtils.showKeyboard(getContext(), usernameField);
        }
        else
        {
            passwordLayout.getEditText().requestFocus();
            KeyboardUtils.showKeyboard(getContext(), passwordLayout.getEditText());
        }
    }

    private void clearFields()
    {
        // This also erases the stored user id, so the next applySettings has nothing to prefill.
        LoginIdStore.clearUserId(getContext());
        usernameField.setText("");
    }

    private boolean onPasswordTouch(View view, MotionEvent event)
    {
        // Touching the username field while a password is entered wipes both fields. Returning
        // false lets the touch continue, so focus and cursor placement still happen.
        if (!TextUtils.isEmpty(passwordLayout.getEditText().getText()))
        {
            passwordLayout.getEditText().setText("");
            usernameField.setText("");
        }
        return false;
    }

    private void rememberUsername(String username, LoginSettings application)
    {
        if (application.isUsernameRemembered())
        {
            LoginIdStore.saveUserId(getContext(), username);
        }
    }

    protected void attemptLogin()
    {
        // If either field is empty, no request is sent and only focus moves. For example, username
        // "x" with an empty password focuses the password field.
        if (TextUtils.isEmpty(usernameField.getText()) || TextUtils.isEmpty(passwordLayout.getEditText().getText()))
        {
            updateFocus();
        }
        else
        {
            final String password = passwordLayout.getEditText().getText().toString();
            final String username = usernameField.getText().toString();
            // The callback runs at once with the settings built in onCreate, so the username is
            // saved before the request is sent, whatever its outcome.
            notifySettings(settings -> rememberUsername(username, settings));
            ((LoginHandler) requireActivity()).onLoginRequest(LoginRequest.forPassword(username, password));
        }
    }

    @Override
    public void onSuccess(LoginResponse loginResponse)
    {

    }

    @Override
    public void onFailure(ResponseStatus reason)
    {
        // Only the password is cleared. The username stays, so updateFocus moves to the password
        // field.
        passwordLayout.getEditText().setText("");
        //noinspection ConstantConditions
        updateFocus();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceIds2.password_login_fragment, container, false);
        usernameField = (EditText) view.findViewById(ViewIds.login_username_field);

        passwordLayout = (TextInputLayout) view.findViewById(ViewIds.login_password_layout);
        passwordLayout.getEditText().setOnEditorActionListener(new ThrottledEditorActionListener(1000L)
        {
            @Override
            public boolean onAction(TextView view, int actionId, KeyEvent event)
            {
                if (KeyEvents.isNullOrEnterUp(event))
                {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        // Attached to the username field, which makes onPasswordTouch fire when the username is
        // touched.
        usernameField.setOnTouchListener((view1, event) -> PasswordLoginFragment.this.onPasswordTouch(view1, event));

        AppCompatButton loginButton = (AppCompatButton) view.findViewById(ViewIds.login_button);
        // A single empty state set matches every state, so the button takes this one tint in all
        // states.
        ViewCompat.setBackgroundTintList(loginButton, new ColorStateList(new int[][]{new int[]{}}, new int[]{0xff4ab0f8}));
        // A Throttle of 1000L wraps the click listener so that repeated taps do not each start a
        // login.
        loginButton.setOnClickListener(new DebouncedAction.DebouncedClickListener(new Throttle<View>(1000L))
        {
            @Override
            public void onDebouncedClick(View v)
            {
                attemptLogin();
            }
        });

        return view;
    }

    @Override
    public void onResume()
    {
        // super.onResume runs applySettings first, which already calls updateFocus. The password
        // is then cleared and focus is applied again.
        super.onResume();
        passwordLayout.getEditText().setText("");
        updateFocus();
        if(passwordLayout.isPasswordVisibilityToggleEnabled() && requireActivity() instanceof TaskListener2)
        {
            ((TaskListener2)requireActivity()).onTask(new PasswordMaskResetter(passwordLayout.getEditText()));
        }
    }

    @Override
    protected void applySettings(LoginSettings settings)
    {
        if (settings.isPasswordShown())
        {
            // The visible-password variation with no suggestions shows the text plainly. The other
            // branch masks it with a transformation method instead.
            usernameField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        else
        {
            usernameField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        if (settings.isUsernameRemembered())
        {
            // Prefills only an empty field, so text the user typed survives a resume.
            if (TextUtils.isEmpty(usernameField.getText()))
            {
                final String storedUserId = LoginIdStore.getUserId(getContext());

                // Requires getUserId to return non-null; an empty string means nothing is stored.
                if (!storedUserId.isEmpty())
                {
                    usernameField.setText(storedUserId);
                }
            }
        }
        else
        {
            // When remembering is off, the stored id and the field are wiped on each resume.
            clearFields();
        }

        passwordLayout.setPasswordVisibilityToggleEnabled(!Environment2.isPasswordRevealDisabled(getHaikuApplication().getCurrentEnvironment(), false));

        updateFocus();
    }

    @Override
    protected LoginSettings createSettings(Environment2 environment)
    {
        // Uses the fragment's context at onCreate time together with the environment passed in by
        // the base class.
        return new SharedPreferencesLoginSettings(getContext(), environment);
    }
}
