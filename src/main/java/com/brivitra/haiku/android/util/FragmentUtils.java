/*
 * Clears a FragmentManager, locates the fragment or activity that should receive a fragment's
 * callbacks, sets options menus across a fragment tree and creates fragments by class name. The
 * callback lookups walk upward through getParentFragment and fall back to requireActivity, which
 * throws for a detached fragment.
 */
package com.brivitra.haiku.android.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentUtils {
    /**
     * Pops the whole back stack first, then detaches and removes every fragment still listed in
     * one transaction with no animation. The immediat flag puts both steps in the same mode: the
     * synchronous pop with commitNow, or the queued pop with commit.
     */
    public static void popAllFragments(FragmentManager fragmentManager, boolean immediat) {
        // Clear the back stack
        if (immediat) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Remove all Fragments from the FragmentManager
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null) {
                    ft.detach(fragment);
                    ft.remove(fragment);
                }
            }
        }
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        if (immediat) {
            ft.commitNow();
        } else {
            ft.commit();
        }
    }

    /**
     * Checks only the direct parent fragment, or the activity when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <Callback> Callback findCallback(Fragment fragment, Class<Callback> callbackClass) {
        return findCallbackInHierarchy(fragment, callbackClass, true);
    }

    /**
     * Starts from the parent fragment, or the value of fragment.requireActivity() when there is none. With
     * onlyParentFragment false, it walks up the ancestors to the first one of callbackClass.
     * Throws IllegalStateException when nothing is attached and ClassCastException when the result
     * is not a callbackClass.
     */
    public static <Callback> Callback findCallbackInHierarchy(Fragment fragment, Class<Callback> callbackClass, boolean onlyParentFragment) {
        Object callback = fragment.getParentFragment();

        if(callback == null) {
            callback = fragment.requireActivity();
        }

        if (callback == null) {
            throw new IllegalStateException("Fragment is not attached");
        }

        // The search starts at the parent itself, so a matching parent wins over any matching
        // ancestor above it.
        if (!onlyParentFragment && callback instanceof Fragment) {
            Fragment parentFragment = (Fragment) callback;
            while (parentFragment != null) {
                if (callbackClass.isAssignableFrom(parentFragment.getClass())) {
                    callback = parentFragment;
                    break;
                }

                parentFragment = parentFragment.getParentFragment();
            }

            // Null here means no ancestor matched, so the lookup falls back to fragment.requireActivity().
            if(parentFragment == null) {
                callback = fragment.requireActivity();
            }
        }

        // Gives the caller a message naming both types instead of a bare cast failure.
        if (!callbackClass.isAssignableFrom(callback.getClass())) {
            throw new ClassCastException(callback.getClass().getName()
                    + " must implement " + callbackClass.getName());
        }

        return (Callback) callback;
    }

    /**
     * Returns the first one present among target fragment, parent fragment and activity, in that
     * order, with no type check against Host.
     */
    @SuppressWarnings("unchecked")
    public static <Host> Host getHost(Fragment fragment) {
        try {
            Object callback;
            if (fragment.getTargetFragment() != null) {
                callback = fragment.getTargetFragment();
            } else if(fragment.getParentFragment() != null) {
                callback = fragment.getParentFragment();
            } else {
                callback = fragment.requireActivity();
            }

            if (callback == null) {
                throw new IllegalStateException("Fragment is not attached");
            }

            return (Host) callback;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment host did not implement the expected interface.");
        }
    }

    /**
     * Children are handled before the fragment itself, recursively, so the whole subtree gets the
     * same flag. A null entry in a child list stops at the null check.
     */
    public static void setOptionsMenuRecursively(Fragment fragment, boolean hasMenu) {
        if (fragment == null) {
            return;
        }

        if (fragment.getChildFragmentManager().getFragments() != null) {
            for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                setOptionsMenuRecursively(childFragment, hasMenu);
            }
        }

        fragment.setHasOptionsMenu(hasMenu);
    }

    /**
     * Arguments are attached right after reflection creates the instance. The cast to F is
     * unchecked, so a wrong type surfaces only where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F instantiateFragment(Context context, String fragmentClassName, Bundle fragmentArguments) {
        Fragment fragment = Fragment.instantiate(context, fragmentClassName);
        fragment.setArguments(fragmentArguments);
        return (F) fragment;
    }
}
