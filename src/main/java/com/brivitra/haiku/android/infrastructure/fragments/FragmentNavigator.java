package com.brivitra.haiku.android.infrastructure.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Implementations may return null when nothing could be committed; BaseFragmentNavigator does so.
 */
public interface FragmentNavigator {

    /**
     * Adds a fragment based on a class value
     * @param fragmentClass The class of the fragment to add
     * @param args The arguments set on the fragment
     * @param tag The fragment tag
     * @param <F> The fragment type, based on the class value
     * @return The added or existing fragment
     */
    public <F extends Fragment> F getOrAddFragment(Class<F> fragmentClass, Bundle args, String tag);
}
