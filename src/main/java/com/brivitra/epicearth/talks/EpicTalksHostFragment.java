/*
 * Wraps EpicTalksFragment as a child and forwards user-visibility changes to it. The child is
 * added in onCreate with its class name as tag. onResume looks it up by that tag and onPause drops
 * the reference, so visibility changes reach the child only while this fragment is resumed.
 */
package com.brivitra.epicearth.talks;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;

public class EpicTalksHostFragment extends CommandWrapper {

    private EpicTalksFragment talksFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addChildFragment(EpicTalksFragment.class, null, EpicTalksFragment.class.getName(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        talksFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        talksFragment = (EpicTalksFragment) getChildFragmentManager().findFragmentByTag(EpicTalksFragment.class.getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (talksFragment != null) {
            talksFragment.onUserVisibilityChanged(isVisibleToUser);
        }
    }
}
