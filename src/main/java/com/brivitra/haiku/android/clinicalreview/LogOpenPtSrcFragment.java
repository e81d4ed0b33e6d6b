/*
 * Loads a LogOpenPtSrcEntity through a resource client obtained from the application, tells the
 * parent fragment when data arrives, and then removes itself. Companion.show adds it, without a
 * container view, under a fixed tag to the child fragment manager of a parent that implements
 * LogOpenPtSrcListener. onCreate reads the identifier from the arguments and obtains the client.
 * The fragment is the client's delegate only between onResume and onPause. The first non-null
 * update triggers the callback and the removal.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Fragment which loads the {@link LogOpenPtSrcEntity} using the passed in {@link LogOpenPtSrcIdentifier}
 */
public final class LogOpenPtSrcFragment
        extends HaikuFragment<Object, Object>
        implements ResourceClientDelegate<LogOpenPtSrcEntity> {

    /**
     * Null when the application is unavailable in onCreate, and again after onDestroy; every use
     * checks for null.
     */
    private ResourceClient<LogOpenPtSrcEntity> client;
    private HashMap viewCache;

    /**
     * Listens for callbacks when data loading has completed
     */
    public interface LogOpenPtSrcListener {
        void onDataLoaded();
    }

    public static final Companion companion = new Companion();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LogOpenPtSrcIdentifier identifier;
        final Bundle args = getArguments();
        // This key must match the one written by Companion.createArguments; a missing bundle or a
        // value of another type falls through to the exception below.
        Serializable s = (args != null) ? args.getSerializable("LogOpenPtSrcIdentifier") : null;
        if (s instanceof LogOpenPtSrcIdentifier) {
            identifier = (LogOpenPtSrcIdentifier) s;
        } else {
            identifier = null;
        }

        if (identifier == null) {
            throw new IllegalArgumentException("Argument bundle must have a " + LogOpenPtSrcIdentifier.class.getSimpleName() + ".");
        }

        HaikuApplication haikuApplication = getHaikuApplication();
        client = haikuApplication != null ? haikuApplication.getResourceClient(identifier) : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        client = null;
    }

    /**
     * Detaching the delegate while paused stops updates from reaching the fragment until onResume
     * attaches it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (client != null) {
            client.setDelegate(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (client != null) {
            client.setDelegate(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    /**
     * Null values are ignored, so removal waits for real data. The callback is looked up on each
     * update rather than stored, and the fragment removes itself after notifying.
     */
    @Override
    public void updated(final LogOpenPtSrcEntity value, final ResourceStatus status) {
        if (value == null) {
            return;
        }

        LogOpenPtSrcListener cbListener = FragmentUtils.findCallback(this, LogOpenPtSrcListener.class);
        if (cbListener != null) {
            cbListener.onDataLoaded();
        }
        removeFromManager();
    }

    public void clearViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Removes this fragment from its fragment manager.
     */
    private void removeFromManager() {
        // Removes and detaches this fragment in one transaction; each step is null-checked, and
        // with no fragment manager nothing happens.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (ft != null) {
                FragmentTransaction transaction = ft.remove(this);
                if (transaction != null) {
                    transaction = transaction.detach(this);
                    if (transaction != null) {
                        transaction.commit();
                    }
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Create and add the LogOpenPtSrcFragment.
         *
         * @param fragment the fragment that is considered as the parent.
         */
        public <F extends Fragment & LogOpenPtSrcListener> void show(final F fragment, final LogOpenPtSrcIdentifier identifier) {
            // Using the parent's child fragment manager ties the loader to that parent, which the
            // type bound requires to implement LogOpenPtSrcListener.
            FragmentManager fragmentManager = fragment.getChildFragmentManager();

            addFragment(fragmentManager, identifier);
        }

        /**
         * Adds the {@link LogOpenPtSrcFragment} to the given fragment manager unless one is already there.
         *
         * @param fragmentManager the fragment manager of the parent
         */
        private void addFragment(final FragmentManager fragmentManager, final LogOpenPtSrcIdentifier identifier) {
            // The class-name tag keeps a second loader out of the same manager, so a repeated show
            // while one is present does nothing, even for a different identifier.
            if (fragmentManager.findFragmentByTag(LogOpenPtSrcFragment.class.getName()) == null) {
                Fragment logOpenPtSrcFragment = new LogOpenPtSrcFragment();
                logOpenPtSrcFragment.setArguments(createArguments(identifier));
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(logOpenPtSrcFragment, LogOpenPtSrcFragment.class.getName());
                transaction.commit();
            }
        }

        /**
         * Create the arguments Bundle object for this fragment
         *
         * @param identifier the {@link LogOpenPtSrcIdentifier} to use
         * @return the arguments bundle
         */
        public Bundle createArguments(final LogOpenPtSrcIdentifier identifier) {
            Bundle args = new Bundle();
            args.putSerializable("LogOpenPtSrcIdentifier", identifier);
            return args;
        }
    }
}
