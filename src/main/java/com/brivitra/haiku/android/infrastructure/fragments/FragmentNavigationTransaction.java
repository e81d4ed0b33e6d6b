/*
 * Builds a fragment push as a fluent chain. The constructor fixes the fragment class and the
 * navigator, and sets the tag to the class's full name. The with... setters replace the arguments,
 * preparer or tag and return the same object. push and pushAndReuse then pass everything to
 * getOrAddFragmentWithCallback and differ only in the boolean they send. Equality, hash and string
 * forms read only the class and the navigator, so two transactions with different arguments or
 * tags still compare equal.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class builds and performs a push of a {@link Fragment} through a {@link BaseFragmentNavigator}.
 */
public final class FragmentNavigationTransaction<F extends Fragment> {
    private final Class<F> fragmentClass;
    private final BaseFragmentNavigator pushFragmentDelegate;
    private Bundle arguments;
    private BaseFragmentNavigator.FragmentCallback<F> preparer;
    private String tag;

    public final F push() {
        Fragment fragment = this.pushFragmentDelegate.getOrAddFragmentWithCallback(this.fragmentClass, this.arguments, this.tag, false, this.preparer);
        // The cast to F is unchecked, so a fragment of another class would fail only where the
        // caller uses it as F.
        return (F) fragment;
    }

    /**
     * Same call as push, except the fourth argument is true instead of false.
     */
    public final F pushAndReuse() {
        Fragment fragment = this.pushFragmentDelegate.getOrAddFragmentWithCallback(this.fragmentClass, this.arguments, this.tag, true, this.preparer);
        return (F) fragment;
    }

    public final FragmentNavigationTransaction<F> withArguments(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public final FragmentNavigationTransaction<F> withPreparer(BaseFragmentNavigator.FragmentCallback<F> preparer) {
        this.preparer = preparer;
        return this;
    }

    public final FragmentNavigationTransaction<F> withTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            return other instanceof FragmentNavigationTransaction && Intrinsics.areEqual(this.fragmentClass, ((FragmentNavigationTransaction) other).fragmentClass) && Intrinsics.areEqual(this.pushFragmentDelegate, ((FragmentNavigationTransaction) other).pushFragmentDelegate);
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Class<F> fragmentClass = this.fragmentClass;
        // Hash is h(class) * 31 + h(navigator), and a null member counts as 0. For example, hashes
        // 2 and 5 give 2 * 31 + 5 = 67.
        int result = (fragmentClass != null ? fragmentClass.hashCode() : 0) * 31;
        BaseFragmentNavigator delegate = this.pushFragmentDelegate;
        return result + (delegate != null ? delegate.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FragmentNavigationTransaction(fragmentClass=" + this.fragmentClass + ", pushFragmentDelegate=" + this.pushFragmentDelegate + ")";
    }

    public FragmentNavigationTransaction(Class<F> fragmentClass, BaseFragmentNavigator pushFragmentDelegate) {
        super();
        this.fragmentClass = fragmentClass;
        this.pushFragmentDelegate = pushFragmentDelegate;
        // Default tag, which lasts until withTag replaces it. Calling withTag with null would pass
        // a null tag on to the navigator.
        this.tag = this.fragmentClass.getName();
    }

    /**
     * Callback that receives a transaction so it can be configured before it is pushed.
     */
    public interface Preparer<F extends Fragment> {
        void prepare(FragmentNavigationTransaction<F> transaction);
    }
}
