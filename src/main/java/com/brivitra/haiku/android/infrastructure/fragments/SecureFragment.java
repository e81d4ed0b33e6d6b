package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.android.EpicCompatActivity;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationObserver;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.FragmentUtils;

/**
 * This class represents a fragment that must only be used within the Haiku navigation host to
 * ensure that certain behaviors apply for any contained views
 */
public abstract class SecureFragment<Host> extends EpicCompatActivity implements NavigationObserver {

    private Host fragmentHost;

    @Deprecated
    public final Bundle getSecureArguments() {
        return super.getArguments();
    }

    @Deprecated
    public final void setSecureArguments(Bundle arguments) {
        super.setArguments(arguments);
    }

    public Host getFragmentHost() {
        return this.fragmentHost;
    }

    protected final HaikuActivity getHaikuActivity() {
        // Null when detached or when the activity is not a HaikuActivity.
        return getActivity() != null && getActivity() instanceof HaikuActivity
                ? (HaikuActivity)getActivity() : null;
    }

    /**
     * Notify the creation of this fragment - in this case, do nothing.  It is recommended to override this instead of
     * onCreate(...)
     *
     * @param state The saved instance state information, else null.
     */
    public void onCreateSecure(Bundle state) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Store the host
        fragmentHost = FragmentUtils.getHost(this);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Notify that there was interaction
        notifyUserActivity();

        // Call the base
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only perform the secure creation when the Haiku activity allows it
        if (!((HaikuActivity)getActivity()).needsOfflineRedirect()) {
            return;
        }

        // Delegate out to the implementor
        onCreateSecure(savedInstanceState);
    }

    @Override
    public void onNavigationChange(NavigationState state) {
        // The default is to do nothing
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState state) {
        // The default is to return false
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Delegate out to the implementor
        onSaveInstanceStateSecure(outState);
    }

    /**
     * Saves the state of this secure fragment.
     *
     * @param outState The secure instance state information.
     */
    protected void onSaveInstanceStateSecure(Bundle outState) {
        // Do nothing if not overridden
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a dialog there is no window to watch, so no touch listener is installed.
        if (getDialog() == null) {
            return;
        }

        // Set up a touch listener on the window to ensure that we can respond to any user activity
        getDialog().getWindow().getDecorView().setOnTouchListener((v, event) -> onUserTouch(v, event));
    }

    /**
     * Notifies this fragment of a user touch event on the dialog window.
     *
     * @param view        The touched view.
     * @param motionEvent The touch event information.
     * @return Whether the event was consumed.
     */
    private boolean onUserTouch(@SuppressWarnings("unused") View view, MotionEvent motionEvent) {
        // Check that we have an active connection which has been authenticated
        if (getEpicConnection() != null && getEpicConnection().isConnectionAuthenticated()) {
            // Report only down, up and move touches
            int action = motionEvent.getAction();
            // Other actions, such as cancel, do not refresh the session. Returning false leaves
            // the touch to the dialog's views.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                ((HaikuApplication)getActivity().getApplication()).touchSession();
            }
        }

        // Indicate that we did not consume the touch
        return false;
    }

    /**
     * Notifies the underlying authentication package of user activity.
     */
    private void notifyUserActivity() {
        // Check that we have an active connection which has been authenticated
        if (getEpicConnection() == null || !getEpicConnection().isConnectionAuthenticated()) {
            return;
        }

        // Obtain the activity
        Activity activity = getActivity();
        // When detached, the parent fragment's activity is used instead.
        if (activity == null && getParentFragment() != null) {
            activity = getParentFragment().getActivity();
        }

        // Check whether the activity is available, and report the user activity to the Haiku application
        if (activity != null) {
            ((HaikuApplication)activity.getApplication()).touchSession();
        }
    }

    public static void showDialogOnce(DialogFragment dialogFragment, FragmentManager fragmentManager, String tag) {
        // A second call with the same tag shows nothing while the first dialog is still
        // registered.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            dialogFragment.show(fragmentManager, tag);
        }
    }

}
