/*
 * Hosts the interval note page: once the activity exists it adds or fetches HPSourceNotesFragment
 * under the tag SourceNoteListFragment, passing its secure arguments, and it is the
 * IntervalNoteCallback that the create fragment looks up.
 */
package com.brivitra.clinical.notes.hpinterval;

import android.os.Bundle;

import com.brivitra.clinical.notes.hpinterval.model.IntervalNoteCallback;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;

public class HPIntervalHostFragment extends CommandWrapper implements IntervalNoteCallback
{
    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getOrAddFragmentWithOptions(HPSourceNotesFragment.class, getSecureArguments(), "SourceNoteListFragment", true, true);
    }

    @Override
    public void refresh()
    {

    }
}
