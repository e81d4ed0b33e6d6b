/*
 * Carries a vitals check info object into a navigation transaction and turns it into
 * VitalsCheckAlertsFragment arguments only when the transaction is prepared.
 */
package com.brivitra.clinical.orders.alert;

import com.brivitra.clinical.orders.command.Vitals;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;

public final class CheckInfoCallback implements FragmentNavigationTransaction.Preparer<VitalsCheckAlertsFragment> {
    final Vitals.CheckInfo checkInfo;

    @Override
    public void prepare( FragmentNavigationTransaction<VitalsCheckAlertsFragment> transaction) {
        transaction.withArguments(VitalsCheckAlertsFragment.argsFactory.createArguments(this.checkInfo));
    }

    /**
     * Package-private, so only code in this package can build one.
     */
    CheckInfoCallback( Vitals.CheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }
}
