/*
 * Asks only for a login ID, typed or scanned from a barcode, and stores it in the workflow without
 * checking it. onContinue writes a non-empty ID to the workflow, completes the device step and
 * enables fallback. canContinue requires both the base checks and non-empty text. onRetry and
 * onAuthenticatingChanged do nothing here, so the field stays enabled while authenticating.
 */
package com.brivitra.authentication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivitra.authentication.ViewIds;
import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.authentication.LayoutIds;
import com.brivitra.barcoding.UserBarcodeReceiver;
import com.brivitra.haiku.android.util.KeyboardUtils;

import java.util.HashMap;

public final class LoginIdFragment extends BaseAuthenticationFragment implements UserBarcodeReceiver {
    /**
     * Set in onCreateView. The other methods dereference it without a null check, so they must run
     * after the view is created.
     */
    private EditText _loginID;
    private HashMap viewCache;

    public static final EditText getLoginIdField(LoginIdFragment fragment) {
        return fragment._loginID;
    }

    @Override
    protected int getLayoutResource() {
        return LayoutIds.fragment_login_id;
    }

    @Override
    protected int getTitleResource() {
        return AuthenticationResources.login_id_title;
    }

    @Override
    protected void onContinue() {
        if (isDeviceDone()) {
            return;
        }
        EditText field = _loginID;
        String loginID = field.getText().toString();
        if (TextUtils.isEmpty(loginID)) {
            return;
        }
        startAuthenticating();
        // The ID is stored exactly as typed, and completeDevice runs straight after with no
        // validation request.
        getWorkflow().setLoginId(loginID);
        completeDevice();
        enableFallback();
    }

    @Override
    protected void onPanelOpened() {
        super.onPanelOpened();
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                if (LoginIdFragment.this.getActivity() == null) {
                    return;
                }
                // Runs one message later, after the panel opens, and skips the work if the
                // fragment has lost its activity.
                LoginIdFragment.getLoginIdField(LoginIdFragment.this).requestFocus();
                KeyboardUtils.showKeyboard(LoginIdFragment.this.getActivity(), LoginIdFragment.getLoginIdField(LoginIdFragment.this));
            }
        });
    }

    @Override
    protected boolean canContinue() {
        boolean validInput = super.canContinue();
        boolean result = false;
        if (validInput) {
            EditText field = _loginID;

            // For example, a field holding only spaces still counts as non-empty, because
            // TextUtils.isEmpty checks length only.
            if (!TextUtils.isEmpty(field.getText())) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            throw new IllegalStateException("View must be inflated");
        }
        EditText field = (EditText) view.findViewById(ViewIds.user_id_edit_text);
        _loginID = field;
        field.setOnEditorActionListener(editorActionListener);
        _loginID.addTextChangedListener(textWatcher);
        _loginID.setOnFocusChangeListener(focusListener);
        _loginID.setFocusable(true);
        _loginID.setFocusableInTouchMode(true);
        // Clearing the hint leaves the field with no placeholder text.
        _loginID.setHint("");
        return view;
    }

    @Override
    public void onUserBarcodeReceived(String userID, String loginID) {
        EditText field = _loginID;
        // The scanned login ID replaces any typed text, with no check on the current state, and
        // onFieldFilled is then called with the field.
        field.setText(loginID);
        field = _loginID;
        onFieldFilled(field);
    }

    @Override
    protected void onRetry(String errorMessage) {
    }

    @Override
    protected void onAuthenticatingChanged(boolean authenticating) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
