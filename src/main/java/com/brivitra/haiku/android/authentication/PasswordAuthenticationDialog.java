package com.brivitra.haiku.android.authentication;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.fragment.app.DialogFragment;

import com.brivitra.communication.CommandError;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseHandler;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.RoverCheck;

/**
 * Abstracts out logic for showing authentication of an input password, both in-app and from AS
 * passing in username isn't necessary if we are verifying the current password for a set username
 * the username field will default to the username field if null is passed in
 */
public class PasswordAuthenticationDialog extends SecureFragment implements TextView.OnEditorActionListener, ResponseHandler
{
    protected EditText passwordField;
    protected Button loginButton;
    private Button cancelButton;
    private ProgressBar progressBar;
    /**
     * Counts failures for this dialog instance only; the third failure closes the dialog.
     */
    private int failedAttempts = 0;
    private TextView errorView;

    /**
     * Checks the entered credentials
     */
    protected void authenticate()
    {
        // Disables both buttons until onResponse calls hideProgress, so a second request cannot
        // start while one is pending.
        showProgress();

        //If the username is empty, just use the supplied context
        String username = getUsername();
        // An empty or null username verifies against the current context; subclasses override
        // getUsername to verify a different user.
        if (TextUtils.isEmpty(username))
        {
            getEpicConnection().beginAuthenticate(getEpicContext(), getPassword(), this);
        }
        else
        {
            //Authenticating a different user
            getEpicConnection().beginAuthenticate(new LoginCredential(username, getPassword()), this);
        }
    }

    /**
     * Clear the password field on failed attempts
     */
    protected void clearPassword()
    {
        passwordField.setText("");
        passwordField.requestFocus();
    }

    /**
     * Indicate the processing state
     */
    protected void showProgress()
    {
        KeyboardUtils.hideKeyboard(requireActivity(), getView());
        loginButton.setEnabled(false);
        cancelButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Show the the login form after a failure
     */
    protected void hideProgress()
    {
        loginButton.setEnabled(true);
        cancelButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns the entered password
     */
    protected String getPassword()
    {
        return passwordField.getText().toString();
    }

    /**
     * Receive the response from the connection layer and perform the main login logic
     *
     * @param status the status of the login request
     */
    protected void handleResult(ResponseStatus status)
    {

        if (status == ResponseStatus.Success)
        {
            //password matches what the server has
            Intent intent = new Intent();
            // The verified password goes back to the target fragment in the "UsedPassword" extra.
            intent.putExtra("UsedPassword", getPassword());
            finishWithResult(Activity.RESULT_OK, intent);
        }
        else
        {

            // A blocked account logs out and then still counts as a failed attempt below.
            if (status == ResponseStatus.UserAccountBlocked)
            {
                // do logout
                ((HaikuApplication)requireActivity().getApplication()).logout();
            }
            else if (status == ResponseStatus.CommandFailure)
            {
                // A command failure shows a toast and returns without counting an attempt.
                Toast.makeText(requireActivity(), getString(StringIds.password_auth_command_failure), Toast.LENGTH_LONG).show();
                return;
            }

            //if the response status is failed, notify the caller and finish
            failedAttempts++;
            // The third failure (failedAttempts reaches 3) closes with RESULT_CANCELED and the
            // too-many-attempts flag; failures 1 and 2 only toast and may show the hint.
            boolean isMaxAttemptsReached = failedAttempts >= 3;

            String message = isMaxAttemptsReached ?
                    requireActivity().getString(StringIds.password_auth_too_many_attempts) :
                    requireActivity().getString(StringIds.password_auth_invalid_password);

            Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show();

            if(isMaxAttemptsReached)
            {
                Intent intent = new Intent();
                intent.putExtra("PasswordAuthenticationDialog.isTooManyAttempt", true);
                finishWithResult(Activity.RESULT_CANCELED, intent);
            }
            else if (shouldShowAttemptsHint())
            {
                errorView.setText(StringIds.password_auth_attempts_hint);
            }

        }

    }

    /**
     * Subclasses return false to keep the prompt text after a failed attempt.
     */
    protected boolean shouldShowAttemptsHint()
    {
        return true;
    }

    /**
     * Return to the caller
     *
     * @param resultCode the result code passed to the target fragment
     */
    protected void dismissWithCode(int resultCode)
    {
        finishWithResult(resultCode, null);
    }

    /**
     * Shows progress again so the buttons stay disabled until dismissal; requires a target
     * fragment, since it is called without a null check.
     */
    protected void finishWithResult(int resultCode, Intent intent)
    {
        showProgress(); // avoid hide progress when process finish
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
        dismiss();
    }

    @Override
    public void onResponse(LoginResponse responseData, CommandError error)
    {
        // Runs before handleResult, which may finish and disable the buttons again; with a null
        // response or activity the form is only re-enabled.
        hideProgress();
        if (responseData != null && getActivity() != null)
        {
            handleResult(responseData.getStatus());

            // The password is cleared on every non-success status, including command failure.
            if (responseData.getStatus() != ResponseStatus.Success)
            {
                clearPassword();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // The cancel button and back both end here and report RESULT_CANCELED with no data.
        dismissWithCode(Activity.RESULT_CANCELED);
    }

    private String title;

    @Override
    public void onCreate(Bundle inState)
    {
        super.onCreate(inState);

        Bundle args = getArguments();
        // The title is optional; without "dialog_title" the title view keeps its layout
        // visibility.
        this.title = (args != null) ? args.getString("dialog_title") : null;

        setStyle(DialogFragment.STYLE_NO_TITLE, 0); //removes the title bar/text, does nothing to remove rounded corners/drop shadows
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState)
    {
        View v = inflater.inflate(ResourceIds2.password_authentication_dialog, container, false);
        return v;
    }

    // onEditorAction is only used here for key enter button
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only the Done action submits; other actions fall through to default handling.
        if (EditorInfo.IME_ACTION_DONE == actionId)
        {
            authenticate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navigation)
    {
        // On Rover, deep-link navigation is consumed: it is marked ready and a toast is shown
        // instead of leaving the dialog.
        if (RoverCheck.isRover())
        {
            if (navigation.getScreen().getType() == MenuEntry.NavigationTrigger.DeepLink)
            {
                navigation.notifyReady(requireActivity());
                Toast.makeText(requireActivity().getBaseContext(), StringIds.deep_link_not_available, Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return super.onNavigationChangeRequested(navigation);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        progressBar = (ProgressBar)v.findViewById(ViewIds.password_auth_progress);

        TextView usernameField = (TextView)v.findViewById(ViewIds.password_auth_username);
        passwordField = (EditText)v.findViewById(ViewIds.password_auth_password);

        loginButton = (Button)v.findViewById(ViewIds.password_auth_ok);
        cancelButton = (Button)v.findViewById(ViewIds.password_auth_cancel);

        errorView = (TextView) v.findViewById(ViewIds.password_auth_message);
        errorView.setText(StringIds.password_auth_prompt);

        if (title != null)
        {
            TextView title = (TextView)v.findViewById(ViewIds.password_auth_title);
            title.setText(this.title);
            title.setVisibility(View.VISIBLE);
        }

        // Shows the context user from settings, independent of what getUsername returns.
        usernameField.setText(getEpicSettings().getSetting("ContextUserName"));
        passwordField.requestFocus();
        passwordField.setOnEditorActionListener(this);


        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                authenticate();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getDialog().cancel();
            }
        });

        // Touching outside does not dismiss; only the cancel button or back reach onCancel.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    /**
     * If the username property is defined we are using a different username from the base context
     *
     * @return the username to authenticate, or null to use the current context
     */
    protected String getUsername()
    {
        // The default null means verification against the current context.
        return null;
    }

}
