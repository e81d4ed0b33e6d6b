/*
 * Runs an authentication workflow as a screen that reports its outcome through the activity
 * result. On first creation it shows one workflow fragment and passes the activity's intent extras
 * to it as arguments. Barcode login is used when RoverCheck.isRover() is true, and the general
 * workflow otherwise. The fragment reports back through the WorkflowCallback methods. Each
 * callback hides the keyboard, sets a result code and finishes. Deep-link navigation is refused
 * while this screen is open.
 */
package com.brivitra.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.android.TitleValue;
import com.brivitra.authentication.fragment.AuthenticationWorkflowFragment;
import com.brivitra.authentication.fragment.BarcodeLoginFragment;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.RoverCheck;

import java.util.ArrayList;

public class AuthenticationActivity extends HaikuActivity implements AuthenticationWorkflowFragment.WorkflowCallback {
    /**
     * Builds the extras for this screen through the workflow fragment's newArguments, always
     * passing false as the last flag.
     */
    public static Bundle createArguments(AuthenticationPlan authPlan, String patientId,
                                         boolean canCancel) {
        return AuthenticationWorkflowFragment.newArguments(authPlan, patientId, canCancel, false);
    }

    private Class<? extends AuthenticationWorkflowFragment> getFragmentClass() {
        return RoverCheck.isRover() ? BarcodeLoginFragment.class : AuthenticationWorkflowFragment.class;
    }

    /**
     * Each fragment is tagged with its class name, so the barcode and general fragments never
     * share a tag.
     */
    private <T extends AuthenticationWorkflowFragment> void startFragment(final Class<T> fragmentClass) {
        showFragment(fragmentClass, new FragmentNavigationTransaction.Preparer<T>() {
            @Override
            public void prepare(FragmentNavigationTransaction<T> transaction) {
                transaction.withArguments(getIntent().getExtras());
                transaction.withTag(fragmentClass.getName());
            }
        });
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        // Only a fresh start adds the fragment; after recreation the framework restores the
        // existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            startFragment(getFragmentClass());
        }
    }

    @Override
    public void onCancel() {
        KeyboardUtils.hideKeyboard(this, getContentFrame());
        // Cancelling reports result code 1 with no data.
        setResult(1);
        finish();
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navState) {
        switch (navState.getScreen().getType()) {
            case DeepLink:
                // The request is marked ready and the user is told why, and returning true here
                // keeps the deep link away from the base class.
                navState.notifyReady(this);
                Toast.makeText(this, AuthenticationResources.deepLinkBlockedMessage, Toast.LENGTH_LONG).show();
                return true;
        }

        return super.onNavigationChangeRequested(navState);
    }

    @Override
    public void onFinish() {
        KeyboardUtils.hideKeyboard(this, getContentFrame());
        // Finishing reports result code 2 with no data.
        setResult(2);
        finish();
    }

    @Override
    public void onAuthenticate(AuthenticationPlan authPlan, AuthenticationUserDetails authUserDetails, ArrayList<String> usedAuthDeviceTypes) {
        KeyboardUtils.hideKeyboard(this, getContentFrame());

        final Bundle result = new Bundle();
        // The whole plan is stored under the "AuthenticatedUserID" key, next to the user details
        // and the list of device type names used.
        result.putSerializable("AuthenticatedUserID", authPlan);
        result.putSerializable("AuthenticationUserDetails", authUserDetails);
        result.putStringArrayList("UsedAuthenticationDevices", usedAuthDeviceTypes);

        final Intent data = new Intent();
        data.putExtras(result);

        // Success reports result code 0, and it is the only outcome that carries data.
        setResult(0, data);
        finish();
    }

    @Override
    public TitleValue getMissingSubtitle() {
        return TitleValue.EMPTY;
    }

    @Override
    public TitleValue getMissingTitle() {
        // The title string is read each time getValue is called, not when the TitleValue is
        // created.
        return new TitleValue() {
            @Override
            public CharSequence getValue() {
                return getString(AuthenticationResources.authenticationTitle);
            }
        };
    }
}
