/*
 * Hosts the track board page. On creation it sets its title from a string resource id. Once the
 * activity exists, it adds the container fragment as a child, using this class's name as the tag.
 */
package com.brivitra.clinical.trackboard;

import android.os.Bundle;

import com.brivitra.clinical.trackboard.fragments.TrackBoardContainerFragment;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.ConfirmDialogFragment;

public class TrackboardFragment extends CommandWrapper implements ConfirmDialogFragment.ConfirmListener {

    public final static String FRAGMENT_TAG = TrackboardFragment.class.getName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addChildFragment(TrackBoardContainerFragment.class, null, FRAGMENT_TAG, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(TrackboardStrings.titleResId);
    }

    /**
     * Confirmations from a dialog are accepted but change nothing in this fragment.
     */
    @Override
    public void onConfirm(ConfirmDialogFragment confirmDialogFragment) {}
}
