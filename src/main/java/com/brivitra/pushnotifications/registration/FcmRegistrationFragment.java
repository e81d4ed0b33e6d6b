/*
 * A headless fragment (onCreateView returns null) runs device push registration for the fragment
 * or activity that hosts it and reports the outcome back through RegistrationListener. showIn adds
 * it to the host's child FragmentManager under its class name as tag, with the Environment in its
 * arguments. Then onAttach picks the listener, onCreate reads the Environment, and
 * onActivityCreated checks support and starts DeviceRegistration.register with this fragment as
 * the callback. Results that arrive while the fragment is not resumed are held in the pending
 * flags and replayed in onResume, and remove takes the fragment out again.
 */
package com.brivitra.pushnotifications.registration;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitledFragment;
import com.brivitra.haiku.communication.support.BaseClientInfo;

import app.config.Environment2;

public class FcmRegistrationFragment extends TitledFragment implements DeviceRegistration.RegistrationListener {
    private Environment2 environment;
    private RegistrationListener listener;
    /**
     * Set when a failure arrives while not resumed; cleared and replayed in onResume.
     */
    private boolean pendingFailure;
    /**
     * Same as pendingFailure, but for onRegistered; both flags can be set at once.
     */
    private boolean pendingSuccess;

    public interface RegistrationListener {
        void onRegistrationResult(boolean z);

        void onRegistrationSuccess();
    }

    /**
     * True when the host's child FragmentManager holds a fragment under this class's tag, which is
     * the tag that addFragment uses.
     */
    public static <T extends Fragment & RegistrationListener> boolean isShownIn(T fragment) {
        return isAdded(fragment.getChildFragmentManager());
    }

    public static boolean isAdded(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(FcmRegistrationFragment.class.getName()) != null;
    }

    private void reportResult(boolean success) {
        this.listener.onRegistrationResult(success);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is ever created, so the fragment only does lifecycle work.
        return null;
    }

    public static <T extends Fragment & RegistrationListener> void remove(T fragment) {
        remove(fragment.getChildFragmentManager());
    }

    public static <T extends Fragment & RegistrationListener> void showIn(T fragment, Environment2 environment) {
        addFragment(fragment.getChildFragmentManager(), environment);
    }

    private static void addFragment(FragmentManager fm, Environment2 environment) {
        // The fragment is added only when no fragment with this tag exists, so calling showIn
        // again while one is present does nothing.
        if (fm.findFragmentByTag(FcmRegistrationFragment.class.getName()) == null) {
            FcmRegistrationFragment fragment = new FcmRegistrationFragment();
            fragment.setArguments(createArguments(environment));
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(fragment, FcmRegistrationFragment.class.getName());
            transaction.commit();
        }
    }

    private static Bundle createArguments(Environment2 environment) {
        Bundle bundle = new Bundle();
        // The key "Environment" must match the one onCreate reads, or onCreate throws.
        bundle.putSerializable("Environment", environment);
        return bundle;
    }

    /**
     * Delivers false to the listener at once if resumed; otherwise only records the failure for
     * onResume to send.
     */
    public void reportFailure() {
        if (isResumed()) {
            reportResult(false);
        } else {
            this.pendingFailure = true;
        }
    }

    @Override
    public void onRegistered() {
        // Success goes to onRegistrationSuccess, not to onRegistrationResult(true).
        if (isResumed()) {
            this.listener.onRegistrationSuccess();
        } else {
            this.pendingSuccess = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When notifications are not supported the listener gets a result of true and registration
        // is skipped.
        if (!FcmRegistrationHelper.isNotificationSupported(getContext(), getEpicSettings())) {
            this.listener.onRegistrationResult(true);
            return;
        }
        // No success listener is passed, so a token that arrives later is only saved by the helper
        // and does not come back here.
        String regId = FcmRegistrationHelper.getRegistrationId(getContext(), getEpicSettings(), null);
        // A false return from register is reported as failure at once; on true, the outcome comes
        // later through this fragment's callbacks.
        if (!DeviceRegistration.register(this, getContext(), getEpicConnection(), regId, this.environment, ((BaseClientInfo) getEpicConnection().getClientInfo()).getListenerUrl().toString(), null)) {
            this.listener.onRegistrationResult(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment is checked before the activity, so a listening parent wins over a
        // listening activity.
        if (getParentFragment() instanceof RegistrationListener) {
            this.listener = (RegistrationListener) getParentFragment();
        } else if (activity instanceof RegistrationListener) {
            this.listener = (RegistrationListener) activity;
        }
        if (this.listener == null) {
            throw new IllegalStateException("Parent fragment or activity must be an instance of " + RegistrationListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Environment must be present in the arguments, as createArguments places it.
        this.environment = (Environment2) getArguments().getSerializable("Environment");
        if (this.environment == null) {
            throw new IllegalArgumentException("An Environment object must be passed in the args bundle.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Success is replayed before failure. Each flag is cleared before the call, so if the call
        // defers again it sets the flag afresh instead of leaving a stale one.
        if (this.pendingSuccess) {
            this.pendingSuccess = false;
            onRegistered();
        }
        if (this.pendingFailure) {
            this.pendingFailure = false;
            reportFailure();
        }
    }

    private static void remove(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(FcmRegistrationFragment.class.getName());
        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            // Detach and remove are done in one transaction, and it is skipped when no tagged
            // fragment exists.
            transaction.detach(fragment);
            transaction.remove(fragment);
            transaction.commit();
        }
    }
}
