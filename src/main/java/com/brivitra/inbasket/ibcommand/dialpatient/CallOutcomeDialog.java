/*
 * A call-outcome picker built on the shared reason dialog. It lists the given outcome categories
 * under a fixed title, offers no none option, accepts any selection and adds nothing to the result
 * bundles.
 */
package com.brivitra.inbasket.ibcommand.dialpatient;

import android.os.Bundle;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;
import com.brivitra.inbasket.StringIds;

import java.util.ArrayList;

public class CallOutcomeDialog extends ReasonDialogFragment {

    protected static Bundle newArguments(ArrayList<GenericCategory> calloutcomeList) {
        // Only the outcome list carries data; the other two creation arguments are left null and
        // empty.
        return ReasonDialogFragment.createArgs(null, "", calloutcomeList);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(StringIds.CALL_OUTCOME_TITLE);
    }

    @Override
    protected void fillDismissBundle(Bundle result) {
    }

    @Override
    protected void fillConfirmBundle(Bundle result) {
    }

    @Override
    protected boolean allowsNoneOption() {
        return false;
    }

    @Override
    protected boolean isReasonValid() {
        return true;
    }
}
