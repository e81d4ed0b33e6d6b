/*
 * Drives one fragment container from a TabLayout, showing one fragment per tab position and
 * keeping each tab's saved fragment state across switches. Fragments are tagged by position
 * through TagFactory, so a tag lookup finds a tab's existing fragment. Leaving a tab records its
 * state in savedStates. Selecting a tab reuses a tagged fragment, or builds one through
 * createFragment and seeds it from that state. Reselecting a tab discards its fragment and state,
 * and saveState and restoreState carry savedStates through a Parcelable.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

public abstract class FragmentTabController implements TabLayout.OnTabSelectedListener {

    private final androidx.fragment.app.FragmentManager fragmentManager;
    private final int containerId;
    /**
     * Saved fragment state per tab position; a null entry means the tab starts with no prior
     * state.
     */
    private final SparseArray<Fragment.SavedState> savedStates;

    private Integer selectedPosition;

    public static final class TagFactory {

        private TagFactory() {
        }

        /**
         * Builds the fragment tag for a position, e.g. position 2 gives "TAB_FRAGMENT_TAG_2";
         * selection, reselection, unselection and getCurrentFragment all look fragments up by this
         * same tag.
         */
        public final String makeTag(int position) {
            String format = "TAB_FRAGMENT_TAG_%d";
            Object[] args = {position};
            return String.format(format, Arrays.copyOf(args, args.length));
        }
    }

    public final Fragment getCurrentFragment() {
        if (selectedPosition == null) {
            return null;
        }

        final int position = selectedPosition;
        final String tag = Companion.makeTag(position);
        return fragmentManager.findFragmentByTag(tag);
    }

    public FragmentTabController(androidx.fragment.app.FragmentManager fm, int containerId) {
        this.fragmentManager = fm;
        this.containerId = containerId;
        savedStates = new SparseArray<>();
    }

    public final void restoreState(Parcelable state, ClassLoader classloader) {
        if (!(state instanceof Bundle)) {
            return;
        }

        Bundle bundle = (Bundle) state;

        // The class loader is set before reading so the Fragment.SavedState parcelables inside are
        // unparcelled with it.
        bundle.setClassLoader(classloader);
        if (bundle.containsKey(FRAGMENT_STATES)) {
            // noinspection unchecked
            SparseArray<Fragment.SavedState> savedFragmentStates =
                    bundle.getSparseParcelableArray(FRAGMENT_STATES);

            // Entries are merged into savedStates, overwriting matching positions and keeping the
            // others.
            for (int index = 0; index < savedFragmentStates.size(); index++) {
                savedStates.put(savedFragmentStates.keyAt(index), savedFragmentStates.valueAt(index));
            }

        }
    }

    public final Parcelable saveState() {
        Bundle state = new Bundle();
        final Integer position = selectedPosition;
        Fragment currentFragment = getCurrentFragment();

        // The visible tab has not received onTabUnselected, so its live state is captured here
        // before the whole array is written.
        if (position != null && currentFragment != null) {
            savedStates.put(position, fragmentManager.saveFragmentInstanceState(currentFragment));
        }

        state.putSparseParcelableArray(FRAGMENT_STATES, savedStates);

        return state;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }

        final int position = tab.getPosition();
        final String tag = Companion.makeTag(position);
        // pre-emptively destroy existing fragment for tab
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.detach(fragment);
            // commitNow runs the removal immediately, so the findFragmentByTag call in
            // onTabSelected no longer sees this fragment and builds a new one.
            transaction.commitNow();
        }

        // remove the fragment state for tab
        // this won't get used when it's created
        savedStates.put(position, null);

        // With both fragment and state gone, selection creates a fresh fragment for the same
        // position.
        onTabSelected(tab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }

        final int position = tab.getPosition();
        final String tag = Companion.makeTag(position);

        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        // Local class wrapping creation so a new fragment gets any stored state for this position
        // as its initial saved state.
        final class CreateFragmentTask {


            public final Fragment invoke() {
                Fragment value = createFragment(position);

                // see if we have a stored state, then set it as the initial saved state
                if (savedStates.get(position) != null) {
                    value.setInitialSavedState(savedStates.get(position));
                }

                return value;
            }
        };

        if (fragment == null) {
            fragment = new CreateFragmentTask().invoke();
        }

        selectedPosition = position;
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        // replace swaps out whatever fragment is in the container and adds this one under the
        // position tag; commit schedules the change rather than running it at once.
        transaction.commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }

        // save the current state of the tab that's leaving
        final int position = tab.getPosition();
        final String tag = Companion.makeTag(position);

        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // This saved state is what onTabSelected later hands to a newly created fragment for
            // this position.
            savedStates.put(position, fragmentManager.saveFragmentInstanceState(fragment));
        }
    }

    /**
     * Subclasses build the fragment for a position; it is called only when no fragment with that
     * position's tag is found.
     */
    public abstract Fragment createFragment(int position);

    public static final TagFactory Companion = new TagFactory();

    private static final String FRAGMENT_STATES = "TAG_FRAGMENT STATES";

}
