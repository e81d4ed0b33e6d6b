package com.brivitra.clinical.orders.signing;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brivitra.clinical.orders.model.Interaction;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;

import java.util.ArrayList;

/**
 * Shows a dialog with a comment box and a picker to select a reason.
 * The requirement decides which of the two inputs must be filled in.
 */
public class SigningReasonDialog extends ReasonDialogFragment implements TextView.OnEditorActionListener {
    /**
     * Restored from the arguments in onCreateSecure. The title, blank option and validation all
     * read it, so they depend on that having run.
     */
    private Interaction.Requirement requirement;

    /**
     * Create a standard argument bundle for use with this dialog.
     * @param position The position of this dialog (used as the identifier for the callback)
     * @param requirement The requirement for this dialog
     * @param title The title
     * @param message The message
     * @param categories The categories to be displayed
     */
    public static Bundle createArguments(int position,
                                  Interaction.Requirement requirement, String title, String message,
                                  ArrayList<GenericCategory> categories) {
        // Stored as the enum ordinal, so reordering the Requirement constants changes which
        // requirement a stored bundle maps back to.
        Bundle args = ReasonDialogFragment.createArgs(title, message, categories);
        args.putInt("Requirement", requirement.ordinal());
        // Both fill bundle methods read this back under the same key, so the keys must stay in
        // step.
        args.putInt("AlertPosition", position);

        return args;
    }

    /**
     * Returns the appropriate title string depending on the requirements for this dialog
     * @return Title
     */
    @Override
    protected CharSequence getTitle() {
        int titleId;
        switch(requirement) {
            case ReasonOrComment: {
                titleId = OrderResourceIds.reasonOrCommentTitle;
                break;
            }
            case ReasonAndComment: {
                titleId = OrderResourceIds.reasonAndCommentTitle;
                break;
            }
            case ReasonOnly: {
                titleId = OrderResourceIds.reasonOnlyTitle;
                break;
            }
            default: {
                titleId = OrderResourceIds.defaultReasonTitle;
                break;
            }
        }

        return getString(titleId);
    }

    /**
     * We need to attach the position value (which was passed to us on construction) to the dismiss bundle
     * @param bundle Bundle to be sent to the callback
     */
    @Override
    protected void fillDismissBundle(Bundle bundle) {
        bundle.putInt("AlertPosition", getSecureArguments().getInt("AlertPosition"));
    }

    /**
     * We need to attach the position value (which was passed to us on construction) to the accept bundle
     * @param bundle Bundle to be sent to the callback
     */
    @Override
    protected void fillConfirmBundle(Bundle bundle) {
        bundle.putInt("AlertPosition", getSecureArguments().getInt("AlertPosition"));
    }

    /**
     * Whether or not the dialog should allow selection of a blank category
     * @return Should allow blank
     */
    @Override
    protected boolean allowsNoneOption() {
        // The blank category is offered only where isReasonValid can accept an empty category.
        return requirement == Interaction.Requirement.ReasonOrComment || requirement == Interaction.Requirement.NotRequired;
    }

    /**
     * Whether or not the current entry satisfies the requirement
     * @return True if the entry is valid for the interaction type
     */
    @Override
    protected boolean isReasonValid() {
        // An empty category passes only for NotRequired, or for ReasonOrComment when a comment is
        // typed. A chosen category passes unless ReasonAndComment still lacks a comment, so
        // ReasonOnly ignores the comment.
        if (selectedCategory.getValue().isEmpty()) {
            return requirement == Interaction.Requirement.NotRequired
                    || (requirement == Interaction.Requirement.ReasonOrComment && 0 < commentField.getText().length());
        } else {
            return 0 != commentField.getText().length() || requirement != Interaction.Requirement.ReasonAndComment;
        }
    }

    /**
     * On create method (we recover the requirement value that was passed to us on construction)
     * @param savedInstance Bundle with persisted state
     */
    @Override
    public void onCreateSecure(Bundle savedInstance) {
        super.onCreateSecure(savedInstance);
        // The stored int must lie within values(), or the array lookup throws.
        requirement = Interaction.Requirement.values()[getSecureArguments().getInt("Requirement")];
    }

    /**
     * Editor actions are not handled here.
     * @param textView Target text view
     * @param i id
     * @param keyEvent Target key event
     * @return False
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning false leaves the editor action to the default handling.
        return false;
    }
}
