package com.brivitra.clinical.securechat.core;

import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

/**
 * A simple class for observing secure chat command results and managing the state of the host fragment
 *
 * This is a boiler plate class meant to provide default methods and state handling common across all SecureChat command encounters
 *
 */
public abstract class CommandResultHandler<RequestType, ResponseType> implements CommandListener<RequestType, ResponseType> {

    /**
     * A context object held for command listeners when there is no host available to the listener object (the listener can
     * exist longer than the fragment it is observing)
     */
    private Context context = null;

    /**
     * The host fragment is used to observe activity state, allowing a listener to manage logic and access the application context correctly
     */
    private HaikuFragment host = null;

    /**
     * initialize the command result listener with its host fragment, whose application context is kept
     * @param host host holding the listener for management of state
     */
    protected CommandResultHandler(HaikuFragment host) {
        // The host is kept as given. Only the context is reduced to the application context, so it
        // can outlive the fragment.
        this.host = host;

        // A host with no context at construction leaves context null, and getContext() returns
        // null for the whole life of this listener.
        if(host.getContext() != null){
            this.context = host.getContext().getApplicationContext();
        }
    }

    /**
     * Tests if a fragment is in a state where it can safely interact with its parent and view hierarchy
     */
    public static final boolean isFragmentActive(Fragment host) {
        // Checks run in order, and later ones rely on earlier ones. For example, the isDestroyed
        // call only runs after getActivity() has been shown to be non-null.
        if (host == null) {
            return false;
        }

        if (host.getContext() == null) {
            return false;
        }

        if (host.getActivity() == null) {
            return false;
        }

        // Not resumed covers the paused and stopped states, where changing views or fragments is
        // not allowed.
        if (!host.isResumed()) {
            return false;
        }

        if (host.isRemoving()) {
            return false;
        }

        // isDestroyed() is only available from API 17
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && host.getActivity().isDestroyed()){
            return false;
        }

        return true;
    }

    /**
     * Get the context to be used in method calls from this result listener
     * @return the application context of the host fragment, or null if it had none when this listener was created
     */
    protected final Context getContext() {
        return context;
    }

    /**
     * The fragment hosting this result listener
     */
    protected final HaikuFragment getHost() {
        return host;
    }

    /**
     * Ask if the fragment is in a good state to be modified
     * @return is it okay to directly manipulate views/fragments hierarchy
     */
    protected final boolean isHostActive() {
        return isFragmentActive(host);
    }

    /**
     * Handle response reception and route to the appropriate internal
     * response handler that knows the state of the host at the moment
     * it received the response
     *
     * @param commandOwner
     *      the owner (originator) of the command
     *
     * @param command
     *      the command that was completed by the command owner
     *
     */
    @Override
    public void commandDidFinish(CommandOwner commandOwner, Command<? extends RequestType, ? extends ResponseType> command) {
        // Activity is checked when the result arrives, not when the command was sent, so the same
        // listener can take either path.
        if (isHostActive()) {
            onResultWhileActive(command);
        }
        else {
            onResultWhileInactive(command);
        }
    }

    /**
     * Called only when isHostActive() was true at delivery, so views and fragment changes may be
     * used.
     */
    protected abstract void onResultWhileActive(Command<? extends RequestType, ? extends ResponseType> command);
    /**
     * Called when the host is null, detached, not resumed, removing or destroyed. Work through
     * getContext() rather than the host, and expect that it may still be null.
     */
    protected abstract void onResultWhileInactive(Command<? extends RequestType, ? extends ResponseType> command);
}
