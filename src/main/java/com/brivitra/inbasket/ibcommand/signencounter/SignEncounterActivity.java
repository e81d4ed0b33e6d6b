/*
 * Hosts CloseEncounterFragment in an activity without a navigation drawer, passing the launch
 * intent's extras to it as its arguments.
 */
package com.brivitra.inbasket.ibcommand.signencounter;

import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;

public class SignEncounterActivity extends HaikuActivity
{

    @Override
    protected boolean usesDrawerLayout()
    {
        return false;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        // After recreation the fragment manager restores the fragment, so it is not shown a second
        // time.
        if (savedInstanceState != null)
        {
            return;
        }

        final Bundle arguments = getIntent().getExtras();

        initFragment(arguments);
    }

    private void initFragment(final Bundle arguments)
    {
        showFragment(CloseEncounterFragment.class, new FragmentNavigationTransaction.Preparer<CloseEncounterFragment>()
        {
            @Override
            public void prepare(FragmentNavigationTransaction<CloseEncounterFragment> transaction)
            {
                transaction.withArguments(arguments);
            }
        });
    }
}
