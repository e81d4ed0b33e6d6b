package com.brivitra.debugutility;

import androidx.fragment.app.Fragment;

/**
 * Used by a host activity to show a {@link Fragment} when a {@link UtilitySection} is clicked from the {@link DebugUtilityFragment}
 */
public interface FragmentHost {

    /**
     * Shows the {@link Fragment} that is found in the {@link UtilitySection#getFragmentClass()}.
     *
     * @param fragmentClass The given fragment class to create the new instance of the fragment.
     * @param sectionIndex The section index that corresponds to the created fragment.
     */
    void showFragment(Class<? extends Fragment> fragmentClass, int sectionIndex);
}
