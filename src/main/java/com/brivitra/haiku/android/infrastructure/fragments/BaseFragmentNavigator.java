package com.brivitra.haiku.android.infrastructure.fragments;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.platform.Platform2;

/**
 * Finds fragments by tag in one container, re-attaching an existing one or creating and committing
 * a new one. Subclasses hook in before commit and after add.
 */
public abstract class BaseFragmentNavigator implements FragmentNavigator {
    private final int containerId;
    private final FragmentManager fragmentManager;

    public BaseFragmentNavigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Performs a begin/commit on a fragment transaction, providing the opportunity of performing some action on
     * the transaction before it is committed.  If the fragment already exists, it will be re-attached instead of
     * being added to the fragment manager again
     * @param fragmentClass The fragment class to create an instance of
     * @param args The fragment arguments to pass down
     * @param targetFragment The target fragment to pass
     * @param requestCode The request code to pass
     * @param tag The fragment tag
     * @param clearBackStack True to commit without adding the transaction to the back stack
     * @param allowAdd Passed on to {@link #prepareTransaction}
     * @param callback The callback to get a reference to a newly created fragment instance before it is committed
     * @param <F> The fragment type
     */
    private <F extends Fragment> F addOrReplaceFragment(Class<F> fragmentClass, Bundle args, Fragment targetFragment, int requestCode, String tag, boolean clearBackStack, boolean allowAdd, FragmentCallback<F> callback) {
        // Stays null, and is returned as null, when the fragment manager is destroyed.
        F defaultControllerFragment = null;

        // This fragment manager may already be destroyed
        boolean doAttach = !fragmentManager.isDestroyed();
        if (doAttach) {
            // attempt to find the fragment
            try {
                // A tag shared by fragments of different classes leads to the
                // IllegalStateException below.
                defaultControllerFragment = fragmentClass.cast(fragmentManager.findFragmentByTag(tag));
            } catch (ClassCastException ex) {
                throw new IllegalStateException("Found a fragment with tag " + tag + " but it was not the expected type: " + fragmentClass.getName());
            }

            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Runs before the fragment is put into the transaction, so subclass changes are
            // committed together with it.
            prepareTransaction(ft, tag, clearBackStack, allowAdd);
            if (defaultControllerFragment == null) {
                // no fragment found, so create it!
                try {
                    defaultControllerFragment = fragmentClass.newInstance();
                    // Arguments, target and callback are applied before the commit, while the
                    // fragment is still unattached.
                    defaultControllerFragment.setArguments(args);

                    if (targetFragment != null) {
                        // add the target fragment, if present
                        defaultControllerFragment.setTargetFragment(targetFragment, requestCode);
                    }

                    if (callback != null) {
                        callback.onFragmentCreated(defaultControllerFragment);
                    }

                    // The two branches differ only in ft.g(tag), which runs only when
                    // clearBackStack is false.
                    if (clearBackStack) {
                        ft.replace(containerId, defaultControllerFragment, tag);
                        ft.commit();
                    } else {
                        ft.replace(containerId, defaultControllerFragment, tag);
                        ft.addToBackStack(tag);
                        ft.commit();
                    }
                } catch (InstantiationException e) {
                    // fragmentClass.newInstance() needs a concrete class with a public no-arg
                    // constructor.
                    throw new IllegalArgumentException(String.format("%s could not be constructed. Is it abstract?", fragmentClass.getName()));
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(String.format("%s must have a public no-arg constructor", fragmentClass.getName()));
                }
            } else {
                // existing fragment found: one that a later back stack entry replaced comes back
                // as those entries are popped; then update its arguments and re-attach it
                while (!defaultControllerFragment.isAdded() && !defaultControllerFragment.isDetached() && fragmentManager.popBackStackImmediate()) {
                }
                defaultControllerFragment.setArguments(args);
                ft.attach(defaultControllerFragment);
                ft.show(defaultControllerFragment);
                ft.commit();
            }

            // Called for both newly created and found fragments.
            onFragmentAdded(defaultControllerFragment);
        } else if (Platform2.getAppInfo().isLoggingEnabled()) {
            Log.w(getClass().getName(), "Attempted to push a fragment on a destroyed fragment manager");
        }
        return defaultControllerFragment;
    }

    @Override
    public <F extends Fragment> F getOrAddFragment(Class<F> fragmentClass, Bundle args, String tag) {
        // Keeps the back stack and allows add.
        return getOrAddFragmentWithOptions(fragmentClass, args, tag, false, true);
    }

    public int getContainerId() {
        return containerId;
    }

    /**
     * Adds a fragment or retrieves an existing instance of the fragment based on its name
     * @param fragmentClass The class of the fragment to add
     * @param args The fragment arguments to pass down
     * @param <F> The fragment type, based on the class value
     * @return The added fragment
     */
    public <F extends Fragment> F getOrAddFragmentByType(Class<F> fragmentClass, Bundle args) {
        // The tag is the class name, so each class gets at most one instance in this manager.
        return getOrAddFragmentWithOptions(fragmentClass, args, fragmentClass.getName(), false, true);
    }

    /**
     * Adds a fragment or retrieves an existing instance of the fragment based on its name
     * @param fragmentClass The class of the fragment to add
     * @param args The fragment arguments to pass down
     * @param tag The fragment tag
     * @param clearBackStack True to commit without adding the transaction to the back stack
     * @param <F> The fragment class
     * @return The added fragment
     */
    public <F extends Fragment> F getOrAddFragmentByTag(Class<F> fragmentClass, Bundle args, String tag, boolean clearBackStack) {
        // allowAdd is always the inverse of clearBackStack.
        return getOrAddFragmentWithOptions(fragmentClass, args, tag, clearBackStack, !clearBackStack);
    }

    /**
     * Adds a fragment or retrieves an existing instance of the fragment based on its name
     * @param fragmentClass The class of the fragment to add
     * @param args The fragment arguments to pass down
     * @param tag The fragment tag
     * @param clearBackStack True to commit without adding the transaction to the back stack
     * @param callback A callback that gets a newly created fragment before it is committed
     * @param <F> The fragment class
     * @return The added fragment
     */
    public <F extends Fragment> F getOrAddFragmentWithCallback(Class<F> fragmentClass, Bundle args, String tag, boolean clearBackStack, FragmentCallback<F> callback) {
        // Calls addOrReplaceFragment directly because it is the only path that passes a callback.
        return addOrReplaceFragment(fragmentClass, args, null, 0, tag, clearBackStack, !clearBackStack, callback);
    }

    /**
     * Adds a fragment or retrieves an existing instance of the fragment based on its name
     * @param fragmentClass The class of the fragment to add
     * @param args The fragment arguments to pass down
     * @param tag The fragment tag
     * @param clearBackStack True to commit without adding the transaction to the back stack
     * @param allowAdd Passed on to {@link #prepareTransaction}
     * @param <F> The fragment class
     * @return The added fragment
     */
    public <F extends Fragment> F getOrAddFragmentWithOptions(Class<F> fragmentClass, Bundle args, String tag, boolean clearBackStack, boolean allowAdd) {
        return getOrAddFragmentAsTarget(fragmentClass, args, null, 0, tag, clearBackStack, allowAdd);
    }

    /**
     * Adds a fragment or retrieves an existing instance of the fragment based on its name
     * @param fragmentClass The class of the fragment to add
     * @param args The fragment arguments to pass down
     * @param targetFragment The target fragment
     * @param requestCode The request code for the target fragment
     * @param tag The fragment tag
     * @param clearBackStack True to commit without adding the transaction to the back stack
     * @param allowAdd Passed on to {@link #prepareTransaction}
     * @param <F> The fragment class
     * @return The added fragment
     */
    public <F extends Fragment> F getOrAddFragmentAsTarget(Class<F> fragmentClass, Bundle args, Fragment targetFragment, int requestCode, String tag, boolean clearBackStack, boolean allowAdd) {
        return addOrReplaceFragment(fragmentClass, args, targetFragment, requestCode, tag, clearBackStack, allowAdd, null);
    }


    /**
     * Called before the transaction is committed provide the ability to perform additional actions
     * @param ft The fragment transaction
     * @param fragmentTag The fragment tag
     * @param clearBackStack True if the transaction is not added to the back stack
     * @param allowAdd The allowAdd flag of the navigation call
     */
    protected abstract void prepareTransaction(FragmentTransaction ft, String fragmentTag, boolean clearBackStack, boolean allowAdd);

    /**
     * Called when a fragment has been added or found on the stack
     * @param fragment The fragment
     */
    protected abstract void onFragmentAdded(Fragment fragment);

    /**
     * Invoked only for newly created fragments, before their transaction is committed.
     */
    public interface FragmentCallback<F extends Fragment> {
        void onFragmentCreated(F fragment);
    }
}
