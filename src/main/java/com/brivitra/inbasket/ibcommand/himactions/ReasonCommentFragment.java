/*
 * Adapts the reason dialog to cosign actions. newInstance builds only the argument Bundle, adding
 * a "Title" entry to the base arguments. onCreateSecure reads that title, plus the reason and
 * comment requirements from the shared HIMSystemConfig. It must run before these fields are used,
 * because they set the title, decide whether a none option is offered and decide when the input
 * counts as valid.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.os.Bundle;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;
import com.brivitra.inbasket.cosign.HIMSystemConfig;

import java.util.ArrayList;

/*
The fragment is to use ReasonDialogFragment, and add a custom title.
 */
public class ReasonCommentFragment extends ReasonDialogFragment
{
    /**
     * Returns an argument Bundle, not a fragment instance; the category list and an empty string
     * go to the base arguments unchanged.
     */
    public static Bundle newInstance(String title, ArrayList<GenericCategory> categories)
    {
        Bundle args = ReasonDialogFragment.createArgs(null, "", categories);
        args.putString("Title", title);

        return args;
    }

    private CharSequence title;
    private boolean reasonRequired;
    private boolean commentRequired;

    @Override
    protected CharSequence getTitle()
    {
        return title;
    }

    @Override
    protected boolean allowsNoneOption()
    {
        return !reasonRequired;
    }

    /**
     * Each required part must be present: with a required reason and an empty selected category
     * value the result is false even if a comment was typed, and with neither required any input
     * passes.
     */
    @Override
    protected boolean isReasonValid() {
        return ((!reasonRequired || !selectedCategory.getValue().isEmpty()) &&
                (!commentRequired || commentField.getText().length() != 0));
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        title = getSecureArguments().getString("Title");

        HIMSystemConfig systemConfig = getEpicContext().sharedObject(HIMSystemConfig.class);
        reasonRequired = systemConfig.isReasonRequired();
        commentRequired = systemConfig.isCommentRequired();
    }

    @Override
    protected void fillDismissBundle(Bundle dismissBundle) {
        // No additional information to add to the dismiss bundle
    }

    @Override
    protected void fillConfirmBundle(Bundle outResults) {
        // No additional information to add to the confirm bundle
    }
}
