/*
 * Hosts the results-release screens. On a fresh start it pushes the order list fragment with the
 * launching intent's extras, and showResults pushes a detail fragment for one order. setBusy
 * closes the top screen and optionally reloads the list. Acting as ReleaseCallback makes it a
 * valid host for ResultReleaseDetailFragment, which checks for that interface on attach.
 */
package com.brivitra.inbasket.results.resultsrelease;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.util.BundleUtils;

/**
 * An activity for launching to allow for results to be released.
 */
public class ResultsReleaseActivity extends HaikuActivity implements ReleaseCallback {
    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the existing stack, so the list is pushed
        // only on a fresh start.
        if(savedInstanceState == null) {
            final Bundle args = BundleUtils.getIntentExtras(this, getIntent());
            pushFragment(ResultReleaseFragment.class,
                    new FragmentNavigationTransaction.Preparer<ResultReleaseFragment>() {
                @Override
                public void prepare(FragmentNavigationTransaction<ResultReleaseFragment> builder) {
                    builder.withArguments(args);
                }
            });
        }
    }

    @Override
    protected boolean usesDrawerLayout() {
        return false;
    }

    @Override
    public void setBusy(boolean shouldRefresh) {
        // Pops the top fragment, the detail screen, before looking up the list, so the list is in
        // place when it reloads.
        getSupportFragmentManager().popBackStackImmediate();
        final Fragment listFrag = getSupportFragmentManager().findFragmentByTag(ResultReleaseFragment.class.getName());
        // The list is found by its class-name tag and reloaded only when asked; a false flag just
        // closes the detail screen.
        if(listFrag instanceof ResultReleaseFragment && shouldRefresh) {
            ((ResultReleaseFragment) listFrag).reloadOrders();
        }
    }

    @Override
    public void showResults(final Bundle args) {
        pushFragment(ResultReleaseDetailFragment.class,
                new FragmentNavigationTransaction.Preparer<ResultReleaseDetailFragment>() {
                    @Override
                    public void prepare(FragmentNavigationTransaction<ResultReleaseDetailFragment> builder) {
                        builder.withArguments(args);
                    }
                });
    }
}
