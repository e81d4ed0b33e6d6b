package com.brivitra.clinical.orders.view;

import android.os.Bundle;

import com.brivitra.clinical.orders.R;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;

import java.util.ArrayList;

/**
 * Asks for the reason and comment of a refused order, or of the whole refusal. The order's node
 * goes back to the listener under "NodeID"; the whole refusal has an empty node.
 */
public class RefusalReasonDialogFragment extends ReasonDialogFragment {

    public static Bundle createArgsBundle(String nodeId, boolean reasonRequired, String selectedReason, String comment,
                                          ArrayList<GenericCategory> reasons, boolean overall) {
        Bundle args = ReasonDialogFragment.createArgs(selectedReason, comment, reasons);
        args.putString("NodeID", nodeId);
        args.putBoolean("ReasonRequired", reasonRequired);
        args.putBoolean("Overall", overall);
        return args;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(getArguments().getBoolean("Overall") ? R.string.refusal_overall_hint : R.string.refusal_alert_hint);
    }

    @Override
    protected void fillDismissBundle(Bundle bundle) {
        bundle.putString("NodeID", getArguments().getString("NodeID"));
    }

    @Override
    protected void fillConfirmBundle(Bundle bundle) {
        bundle.putString("NodeID", getArguments().getString("NodeID"));
    }

    @Override
    protected boolean allowsNoneOption() {
        return !getArguments().getBoolean("ReasonRequired");
    }

    @Override
    protected boolean isReasonValid() {
        return allowsNoneOption() || !selectedCategory.getValue().isEmpty();
    }
}
