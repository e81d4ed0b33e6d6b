/*
 * Shared base for the login dialogs: shows one input field, a login button, a cancel button and a
 * progress bar, and runs the sign-in. A tap on the login button or the Done key calls
 * attemptLogin, which sets the authenticating flag and sends the subclass's login ID and the typed
 * text over a new connection. The result comes back through LoginResultHandler to
 * handleLoginResult. Success goes to onLoginSuccess; a second-factor challenge starts
 * OTPAuthenticationActivity, and its result starts a new login with a one-time token; other
 * failures show a toast and reset the form. updateViewState derives every control's state from the
 * authenticating flag and the input, and the flag survives recreation through the instance state.
 */
package com.brivitra.haiku.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.android.EpicCompatActivity;
import com.brivitra.communication.CacheSetting;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.LoginCommandHandler;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.communication.webservices.execution.RemoteServiceException;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.authentication.multifactor.native2fa.PasscodeEntryFragment;
import com.brivitra.haiku.android.authentication.otp.OTPAuthenticationActivity;
import com.brivitra.haiku.android.infrastructure.ConnectionFactory;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.login.multifactor.OTPErrorPayload;
import com.brivitra.login.multifactor.otp.OtpErrorHandler;
import app.platform.Platform2;

import java.io.IOException;

/**
 * Handles some common login process functionality for Fragments, including
 * authentication requests.
 */
@SuppressWarnings("deprecation")
public abstract class LoginFragment extends EpicCompatActivity implements TextView.OnEditorActionListener
{
    /**
     * True from startAuthenticating until stopAuthenticating; saved as "IsAuthenticating", so a
     * recreated dialog keeps its controls disabled while a request is still running.
     */
    private boolean authenticating;

    /**
     * The four view fields are bound in onViewCreated; updateViewState, clearInput and
     * getInputText must not run before that.
     */
    private ProgressBar progressBar;

    private EditText inputField;

    private Button loginButton;

    private Button cancelButton;

    /**
     * Reruns updateViewState after each edit, so the login button turns on as soon as the field
     * has text and off again when it is emptied.
     */
    protected final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            updateViewState();
        }
    };

    /**
     * Static, so it keeps no outer reference; the fragment passed as the owner to beginLogin comes
     * back as the delegate.
     */
    private static class LoginResultHandler implements
            LoginCommandHandler.LoginCallback<LoginFragment>
    {
        /**
         * The credential that started this login, handed to onLoginSuccess along with the result.
         */
        private final LoginCredential request;

        public LoginResultHandler(LoginCredential request)
        {
            this.request = request;
        }

        @Override
        public void onLoginFinished(LoginFragment delegate, Connection connection,
            LoginResponse result, EpicSettings settings, CommandError error)
        {
            delegate.handleLoginResult(request, connection, result, settings, error);
        }
    }

    /**
     * Reads the device's ANDROID_ID value, which each createConnection passes to
     * ConnectionFactory.
     */
    protected static String readAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 4112 is the request code that handleLoginResult uses when it starts
        // OTPAuthenticationActivity.
        if (requestCode == 4112)
        {
            // Respond to 2FA activity result
            if (resultCode == Activity.RESULT_OK)
            {
                // The activity returns the login ID and a success token under these extra keys.
                String loginID = data
                        .getStringExtra("multiFactor.loginID");
                String token = data
                        .getStringExtra("multiFactor.successToken");

                // Begin new login with 2FA token
                CacheSetting cacheSetting = new CacheSetting(token,
                        CacheSetting.CacheMode.OneTime);
                // Calls beginLogin directly rather than attemptLogin, because authenticating is
                // still true from the first attempt and the guard there would reject the call.
                beginLogin(new LoginCredential(loginID, cacheSetting));
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                // Abort login
                resetLoginState();
            }
        }
        else
        {
            // Other request codes go to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void beginLogin(LoginCredential request)
    {
        // Each login gets a new connection from getConnection, which subclasses may override.
        getConnection()
                .beginLogin(request, this, new LoginResultHandler(request),
                        CommandOption.SuppressConnectionErrors);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fresh start, or a saved state without the key, begins as not authenticating.
        authenticating = savedInstanceState != null
                && savedInstanceState.getBoolean("IsAuthenticating", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // attachToRoot is false, so the dialog places the inflated view itself.
        return inflater.inflate(getLayoutId(), parent, false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only the Done action starts a login and is consumed; any other action returns false so
        // the default handling still runs.
        if (EditorInfo.IME_ACTION_DONE == actionId)
        {
            attemptLogin();
            return true;
        }
        return false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The input is emptied on every pause, so typed text is not kept; through textWatcher this
        // also disables the login button.
        inputField.setText("");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplies the control state after a pause or a recreation, using the restored
        // authenticating flag.
        updateViewState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate.
        outState.putBoolean("IsAuthenticating", authenticating);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        this.progressBar = (ProgressBar) view.findViewById(ViewIds.loginProgress);
        this.inputField = (EditText) view.findViewById(ViewIds.loginInput);
        this.loginButton = (Button) view.findViewById(ViewIds.loginButton);
        this.cancelButton = (Button) view.findViewById(ViewIds.cancelButton);

        ((TextView) view.findViewById(ViewIds.loginTitle)).setText(getTitleResId());

        // Focus, the Done handler and the text watcher are attached only after the view fields are
        // bound, because updateViewState needs all of them.
        inputField.requestFocus();
        inputField.setOnEditorActionListener(this);
        inputField.addTextChangedListener(textWatcher);

        loginButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                attemptLogin();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Cancelling the dialog reaches onCancel, where DepartmentSelectionFragment
                // notifies its listener.
                getDialog().cancel();
            }
        });

        // Force keyboard to come up when dialog is created
        getDialog().setCanceledOnTouchOutside(false);
        // Shows the soft keyboard as soon as the dialog window appears.
        getDialog().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    protected void clearInput()
    {
        // Setting empty text fires textWatcher, which disables the login button.
        inputField.setText("");
        inputField.requestFocus();
    }

    /**
     * Called to initiate the login process.
     */
    protected void attemptLogin()
    {
        // Ignores repeated taps or Done presses while a request is running, and ignores an empty
        // field.
        if (authenticating || !isInputValid())
        {
            return;
        }

        // Start authenticating with the credentials the user has provided.
        startAuthenticating();
        // Builds the credential from the subclass's login ID and the raw field text, without
        // trimming.
        beginLogin(new LoginCredential(getLoginId(), getInputText()));
    }

    protected void startAuthenticating()
    {
        // Hides the keyboard before the controls are disabled and the progress bar appears.
        KeyboardUtils.hideKeyboard(getHostActivity(), getView());

        authenticating = true;
        updateViewState();
    }

    protected void stopAuthenticating()
    {
        // Only the flag and the controls change; the field keeps its text.
        authenticating = false;
        updateViewState();
    }

    /**
     * Clearing comes first; it triggers updateViewState while still authenticating, then
     * stopAuthenticating refreshes the controls again with the flag cleared.
     */
    protected void resetLoginState()
    {
        clearInput();
        stopAuthenticating();
    }

    protected void updateViewState()
    {
        // For example, with the flag false and text "abc", both buttons are enabled and the
        // progress bar is gone; with the flag true, both buttons are disabled and the progress bar
        // shows, whatever the text.
        loginButton.setEnabled(!authenticating
                && isInputValid());
        cancelButton.setEnabled(!authenticating);
        progressBar.setVisibility(authenticating ? View.VISIBLE : View.GONE);
    }

    private String getInputText()
    {
        return inputField.getText().toString();
    }

    /**
     * Success goes to the subclass. An AuthorizationRequired error caused by a server answer that
     * OtpErrorHandler accepts launches the 2FA activity instead. Every other failure shows a
     * toast and resets the form.
     */
    private void handleLoginResult(LoginCredential request, Connection connection,
            LoginResponse result, EpicSettings settings, CommandError error)
    {
        // Only the Success status reaches the subclass; the error argument is passed along
        // unchanged.
        if (result.getStatus() == ResponseStatus.Success)
        {
            onLoginSuccess(request, connection, result, settings, error);
        }
        else
        {
            // An authorization error may indicate a 2FA requirement.
            if (error != null
                    && error.getErrorCode() == ErrorCode.AuthorizationRequired
                    && error.getCause() instanceof RemoteServiceException)
            {
                // When canHandle rejects the exception, control falls through to the generic
                // status messages.
                OtpErrorHandler otpErrorHandler = new OtpErrorHandler();
                RemoteServiceException exception = (RemoteServiceException) error.getCause();
                if (otpErrorHandler.canHandle(exception))
                {
                    // 2FA requirement detected. Create Bundle from OTP error payload.
                    OTPErrorPayload p;
                    try
                    {
                        // A RuntimeException thrown while reading the payload ends the attempt
                        // with the generic message.
                        p = otpErrorHandler.handle(exception);
                    }
                    catch (RuntimeException e)
                    {
                        // Payload could not be read; reset the login.
                        Toast.makeText(getContext(),
                                getString(StringIds.loginErrorGeneric),
                                Toast.LENGTH_LONG).show();
                        resetLoginState();
                        return;
                    }

                    // Launch 2FA activity.
                    Intent intent = new Intent(getContext(),
                            OTPAuthenticationActivity.class);
                    // The arguments come from PasscodeEntryFragment.FACTORY; the authenticating
                    // flag stays true until onActivityResult either starts a new login or resets
                    // the form.
                    intent.putExtras(
                            PasscodeEntryFragment.FACTORY.createArgs(p));
                    startActivityForResult(intent,
                            4112);
                    return;
                }
            }

            // Determine failure reason and display error.
            String displayMessage;
            // Picks the toast text by status; each branch either uses a string resource or, where
            // allowed, the server's own message.
            switch (result.getStatus()) {
                case Failed:
                    // The server's message is used when it is non-empty; for example, an empty
                    // string shows the generic login error instead.
                    displayMessage = TextUtils.isEmpty(result.getErrorMessage())
                            ? getString(StringIds.loginErrorGeneric)
                            : result
                                    .getErrorMessage();
                    break;

                case UserNotFound:
                    displayMessage = getString(StringIds.loginErrorUserNotFound);
                    break;

                case Disabled:
                    displayMessage = getString(StringIds.loginErrorDisabled);
                    break;

                case Inactive:
                    displayMessage = getString(StringIds.loginErrorInactive);
                    break;

                case UserAccountBlocked:
                    displayMessage = getString(StringIds.loginErrorAccountBlocked);
                    break;

                case SessionLimitExceeded:
                case UserUnableToLoginAtThisTime:
                case UserUnableToLoginAtThisDate:
                case InvalidWorkstation:
                    // Same choice as Failed, but the server's message is trimmed first.
                    displayMessage = TextUtils.isEmpty(result.getErrorMessage())
                            ? getString(StringIds.loginErrorGeneric)
                            : result
                                    .getErrorMessage().trim();
                    break;

                case UserAccountInactiveForTooManyDays:
                case UserPasswordExpired:
                    // Both statuses share the password-expired message.
                    displayMessage = getString(StringIds.loginErrorPasswordExpired);
                    break;

                case CommandFailure:
                case CommandNotFound:
                    // The cause's stack trace is printed only in debug builds and only when a
                    // cause exists.
                    if (Platform2.getAppInfo().isDebugBuild() && error != null && error.getCause() != null) {
                        error.getCause().printStackTrace();
                    }

                    // Append support text to general error
                     String failureText = getString(StringIds.loginErrorCommandFailure);
                     String supportText = getString(StringIds.contactSupport);
                    // Produces two lines: the command-failure text, a newline, then the
                    // contact-support text.
                    displayMessage = String.format("%s\n%s",
                                failureText,
                                supportText);
                    break;

                default:
                    // Use provided error message if possible
                    displayMessage = result.getErrorMessage() != null
                            ? result
                                    .getErrorMessage()
                            : getString(StringIds.loginErrorUnknown);
                    break;
            }

            // The toast is shown on the host activity before the form is reset.
            Toast.makeText(getHostActivity(), displayMessage, Toast.LENGTH_LONG)
                    .show();

            // Clear input and reset views
            resetLoginState();
        }
    }

    protected boolean isInputValid()
    {
        // Any non-empty text counts, so a single space is valid.
        return !TextUtils.isEmpty(getInputText());
    }

    public static Connection createConnection(HaikuApplication application)
    {
        // Two-argument factory call; DepartmentSelectionFragment declares its own static
        // createConnection with a third argument.
        return ConnectionFactory.createConnection(application,
            readAndroidId(application));
    }

    protected Connection getConnection()
    {
        // Returns a new connection on each call; beginLogin calls it once per attempt.
        return createConnection((HaikuApplication) getHostActivity()
                .getApplication());
    }

    /**
     * The string resource containing the title of the login fragment.
     *
     * @return Resource ID.
     */
    protected abstract int getTitleResId();

    /**
     * The layout resource that defines this fragment's contents.
     *
     * @return Resource ID.
     */
    protected abstract int getLayoutId();

    /**
     * Login ID that attemptLogin pairs with the typed text.
     */
    protected abstract String getLoginId();

    /**
     * Called after successful authentication.
     */
    protected abstract void onLoginSuccess(LoginCredential request, Connection connection,
        LoginResponse result, EpicSettings settings, CommandError error);
}
