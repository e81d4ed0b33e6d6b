/*
 * Holds a file wizard token and EPCS info until the navigation framework prepares the sign
 * fragment, then turns both into that fragment's argument bundle.
 */
package com.brivitra.clinical.orders.signing.epcs;

import com.brivitra.clinical.orders.command.EPCS;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;

/**
 * A fragment transaction for EPCS review activity.
 */
public final class EPCSReviewTransaction implements FragmentNavigationTransaction.Preparer<EpcsSignFragment> {

    private final String fileWizardToken;
    private final EPCS.Info info;

    EPCSReviewTransaction(String fileWizardToken, EPCS.Info info) {
        this.fileWizardToken = fileWizardToken;
        this.info = info;
    }

    @Override
    public void prepare(FragmentNavigationTransaction<EpcsSignFragment> transaction) {
        // The bundle is built only when prepare runs, from the values fixed at construction.
        transaction.withArguments(EpcsSignFragment.Factory.newArguments(fileWizardToken, info));
    }
}
