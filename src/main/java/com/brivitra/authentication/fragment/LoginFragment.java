/*
 * Collects a user ID and password on one authentication panel and sends them to ValidateUser,
 * which reports back through this fragment's listener methods. The ID field is hidden and only the
 * password is asked for when the workflow already holds a login ID or its login is not valid.
 * needsUserIdInput drives that choice in updateButtons, canContinue, onContinue, panel focus and
 * barcode handling. onContinue disables the fields and starts authenticating. onUserValidated
 * stores the returned ID and completes the device step, while showError4 and onFailure re-enable
 * input as needed and offer a retry. The field references are set in onCreateView, so the other
 * methods need it to have run first.
 */
package com.brivitra.authentication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.authentication.LayoutIds;
import com.brivitra.authentication.ViewIds;
import com.brivitra.authentication.command.ValidateUser;
import com.brivitra.barcoding.UserBarcodeReceiver;
import com.google.android.material.textfield.TextInputLayout;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.util.EnumUtil;
import com.brivitra.authentication.model.WorkflowContext;

public class LoginFragment extends BaseAuthenticationFragment implements UserBarcodeReceiver, ValidateUser.Listener {
    private EditText userIdField;
    private EditText passwordField;
    private TextInputLayout inputLayout;
    /**
     * Bound to the Looper of the thread that constructs the fragment, so onAuthenticatingChanged
     * changes the views on that thread whichever thread calls it.
     */
    private final Handler mainHandler = new Handler();

    // Tells accessibility services whether single sign-on is allowed.
    private void setupAccessibility(final View field) {
        field.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // allowSso is read each time the node info is built, so a later change to it shows
                // up the next time accessibility services request the node.
                info.getExtras().putBoolean("com.brivitra.rover.authentication.sso_enabled", LoginFragment.this.allowSso);
            }
        });
    }

    // The user ID has to be typed in only when it is editable and not yet known.
    private boolean needsUserIdInput() {
        // For example, a valid login with an empty login ID gives true, while a login ID already
        // set or an invalid login gives false and hides the ID field.
        return getWorkflow().isLoginValid() && TextUtils.isEmpty(getWorkflow().getLoginId());
    }

    private void showRetryPrompt() {
        showSnackbar(getString(AuthenticationResources.validate_user_error), getString(AuthenticationResources.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying runs the whole onContinue path again with whatever the fields hold now.
                LoginFragment.this.onContinue();
            }
        });
    }

    @Override
    public void showError4(String errorMessage, boolean retryable) {
        // The retryable flag doubles as the enabled state. A retryable error unlocks the fields
        // for another try, while a final error leaves them disabled.
        onAuthenticatingChanged(retryable);
        if (retryable) {
            this.onAttemptFailed(errorMessage);
        } else {
            this.failWithMessage(errorMessage);
        }
        enableFallback();
    }

    @Override
    public void onUserValidated(String userId) {
        enableFallback();
        // The ID returned by validation replaces any stored login ID before completeDevice, so
        // later steps see the validated value.
        getWorkflow().setLoginId(userId);
        completeDevice();
    }

    @Override
    protected int getLayoutResource() {
        return LayoutIds.fragment_login;
    }

    @Override
    public int getTitleResource() {
        return AuthenticationResources.login_title;
    }

    @Override
    protected void onContinue() {
        // Once the device step is done, further submits are ignored.
        if (isDeviceDone()) {
            return;
        }

        String userId;
        // A typed ID is used only while the ID field is shown. Otherwise the stored login ID is
        // used, even if the hidden field still holds text.
        if (needsUserIdInput()) {
            userId = userIdField.getText().toString();
        } else {
            userId = getWorkflow().getLoginId();
        }

        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            return;
        }

        // Passing false disables both fields while the request runs.
        onAuthenticatingChanged(false);
        startAuthenticating();
        // The workflow's attempt count is mapped to a WorkflowContext through EnumUtil and sent
        // with the request.
        WorkflowContext context = EnumUtil.findByValue(WorkflowContext.class, getWorkflow().getAttemptCount());
        // This fragment is the listener, so the outcome arrives through onUserValidated,
        // showError4 or onFailure.
        ValidateUser.INSTANCE.validate(getEpicConnection(), getEpicSettings(), userId, passwordField.getText().toString(), context, getDeviceId(), getWorkflow().isLoginValid(), getEpicSettings().getUserID(), this);
    }

    @Override
    protected void onPanelOpened() {
        super.onPanelOpened();
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                if (LoginFragment.this.getActivity() == null) {
                    return;
                }

                if (LoginFragment.this.needsUserIdInput()) {
                    LoginFragment.this.focusAndShowKeyboard(LoginFragment.this.userIdField);
                } else {
                    LoginFragment.this.focusAndShowKeyboard(LoginFragment.this.passwordField);
                }

            }
        });
    }

    @Override
    protected void onRetry(String errorMessage) {
        // With no host activity of the expected type there is no snackbar, so a long toast shows
        // the message instead.
        if (getHaikuActivity() == null) {
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        } else {
            this.showSnackbar(errorMessage, getString(AuthenticationResources.try_again), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Try again clears only the password and keeps the user ID for the next
                    // attempt.
                    LoginFragment.this.passwordField.setText("");
                    LoginFragment.this.focusAndShowKeyboard(LoginFragment.this.passwordField);
                }
            });
        }
    }

    @Override
    protected boolean updateButtons() {
        boolean parentUpdate = super.updateButtons();
        if (this.needsUserIdInput()) {
            // With the ID field gone, the password hint and floating label are removed too.
            this.userIdField.setVisibility(View.VISIBLE);
        } else {
            this.userIdField.setVisibility(View.GONE);
            this.passwordField.setHint("");
            this.inputLayout.setHint("");
            this.inputLayout.setHintEnabled(false);
        }

        // The base class result is passed through unchanged, because the visibility switch only
        // changes the views.
        return parentUpdate;
    }

    @Override
    protected void onAuthenticatingChanged(final boolean authenticating) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The argument is applied directly as the enabled state of both fields.
                LoginFragment.this.userIdField.setEnabled(authenticating);
                LoginFragment.this.passwordField.setEnabled(authenticating);
            }
        });
    }

    @Override
    public void onFailure() {
        // Re-enables both fields and offers a generic retry snackbar, since no error message comes
        // with this failure.
        onAuthenticatingChanged(true);
        showRetryPrompt();
        enableFallback();
    }

    @Override
    protected boolean canContinue() {
        if (!super.canContinue()) {
            return false;
        } else {
            EditText password = this.passwordField;
            // Continuing is refused until onCreateView has set both fields.
            if (this.userIdField != null && password != null) {
                // For example, a shown and empty ID field gives false. With the ID field hidden,
                // only the password has to be non-empty.
                if (this.needsUserIdInput() && TextUtils.isEmpty(this.userIdField.getText())) {
                    return false;
                } else {
                    return !TextUtils.isEmpty(this.passwordField.getText());
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        if (parentView == null) {
            throw new IllegalStateException("View must be inflated");
        } else {
            EditText userId = (EditText) parentView.findViewById(ViewIds.user_id_edit_text);
            EditText password = (EditText) parentView.findViewById(ViewIds.password_edit_text);
            TextInputLayout inputLayout = (TextInputLayout) parentView.findViewById(ViewIds.password_input_layout);
            // Both fields share the base text watcher, so editing either one re-checks whether the
            // user can continue. Only the password field submits on its keyboard action, and only
            // the ID field gets the focus listener.
            userId.addTextChangedListener(this.textWatcher);
            userId.setFocusable(true);
            userId.setFocusableInTouchMode(true);
            userId.setOnFocusChangeListener(this.focusListener);
            this.setupAccessibility(userId);
            password.setOnEditorActionListener(this.editorActionListener);
            password.addTextChangedListener(this.textWatcher);
            password.setFocusable(true);
            password.setFocusableInTouchMode(true);
            this.setupAccessibility(password);
            this.userIdField = userId;
            this.passwordField = password;
            this.inputLayout = inputLayout;
            return parentView;
        }
    }

    @Override
    public void onUserBarcodeReceived(String userId, String loginId) {
        // Scans are ignored while the ID field is hidden or not yet created. Otherwise the scanned
        // login ID is filled in and focus moves on to the password.
        if (this.needsUserIdInput() && this.userIdField != null) {
            this.userIdField.setText(loginId);
            this.focusAndShowKeyboard(this.passwordField);
        }
    }

    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        // Focus is requested even after detachment, but the keyboard is shown only while an
        // activity is attached.
        if (this.getActivity() != null) {
            KeyboardUtils.showKeyboard(this.getActivity(), editText);
        }
    }
}
