/*
 * Cancel-reason picker built on ReasonDialogFragment. Its arguments carry the reason list, a list
 * title and a button label. The title is fixed, no none option is offered, and nothing is added to
 * the confirm or dismiss bundles.
 */
package com.brivitra.schedule.editschedule;

import android.os.Bundle;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;
import com.brivitra.schedule.ScheduleResIds;

import java.util.ArrayList;

public class PatientSearchFragment extends ReasonDialogFragment {
    public static Bundle createArguments(ArrayList<GenericCategory> reasons, String maybeListTitle, String label) {
        return ReasonDialogFragment.createArgsWithButtons(null, "", reasons, maybeListTitle, label);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(ScheduleResIds.cancelReasonTitle);
    }

    @Override
    protected boolean isReasonValid() {
        // A reason is valid only when the selected category's value is non-empty.
        return !selectedCategory.getValue().isEmpty();
    }

    @Override
    protected boolean allowsNoneOption() {
        return false;
    }

    @Override
    protected void fillDismissBundle(Bundle bundle) {

    }

    @Override
    protected void fillConfirmBundle(Bundle bundle) {

    }
}
