/*
 * The passcode entry child used by Native2FAFragment. It specializes TwoFactorFragment with its
 * own layout and a submit action that validates the passcode through Validate2FAPasscode, with
 * this fragment receiving the result. It finds its host by the PasscodeFragmentHost interface
 * through FragmentUtils.findCallback. It gives the host the passcode field once the view exists,
 * and tells it when token entry is shown and when validation errors or fails, each time after the
 * base class has handled the event.
 */
package com.brivitra.authentication.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.authentication.R;
import com.brivitra.haiku.android.authentication.multifactor.native2fa.TwoFactorFragment;
import com.brivitra.haiku.android.authentication.multifactor.native2fa.Validate2FAPasscode;
import com.brivitra.haiku.android.util.FragmentUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class Native2FAPasscodeFragment extends TwoFactorFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_native_2fa_passcode;
    }

    @Override
    protected Function2<String, String, Unit> getSubmitAction() {
        // The base class calls this with the passcode and an access token; the Unit result carries
        // no data.
        return new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String passcode, String accessToken) {
                new Validate2FAPasscode(getHaikuApplication()).validatePasscode(
                        passcode,
                        accessToken,
                        Native2FAPasscodeFragment.this
                );
                return Unit.INSTANCE;
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView footnoteView = view.findViewById(R.id.tl_footer);
        footnoteView.setText(R.string.authentication_auth_app_mobile_footnote);

        final EditText passCodeField = view.findViewById(R.id.passcode_field);
        final PasscodeFragmentHost callback = FragmentUtils.findCallback(Native2FAPasscodeFragment.this, PasscodeFragmentHost.class);
        // The host attaches its own text watcher, so every passcode edit reaches it.
        callback.bindPasscodeField(passCodeField);
    }

    @Override
    protected void onTokenEntryShown() {
        super.onTokenEntryShown();
        final PasscodeFragmentHost host = FragmentUtils.findCallback(Native2FAPasscodeFragment.this, PasscodeFragmentHost.class);
        // Lets the host show its accept bar once token entry is visible.
        host.showProgress();
    }

    @Override
    public void onValidationError(String message) {
        super.onValidationError(message);
        final PasscodeFragmentHost host = FragmentUtils.findCallback(Native2FAPasscodeFragment.this, PasscodeFragmentHost.class);
        // Both validation outcomes end by asking the host to refresh its next button.
        host.refreshNextButton();
    }

    @Override
    public void onValidationFailed(String error, String errorDescription) {
        super.onValidationFailed(error, errorDescription);
        final PasscodeFragmentHost host = FragmentUtils.findCallback(Native2FAPasscodeFragment.this, PasscodeFragmentHost.class);
        host.refreshNextButton();
    }

    /**
     * Implemented by the parent fragment; each method is called only after the matching base-class
     * handler has run.
     */
    public interface PasscodeFragmentHost {
        void bindPasscodeField(EditText editText);

        void showProgress();

        void refreshNextButton();
    }
}
