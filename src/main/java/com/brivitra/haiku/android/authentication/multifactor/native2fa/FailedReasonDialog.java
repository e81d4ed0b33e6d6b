/*
 * Shows a message dialog for a failed two-factor attempt and passes its FailedReason back to the
 * host. Companion.show packs the reason, title and message into the arguments, and onCreate reads
 * the reason back into _failedReason. Both the positive button and cancelling report that same
 * reason through the Listener that FragmentUtils.findCallback locates. Because only onCreate fills
 * the field, the dialog must carry those arguments before either report can send a reason.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;

import java.io.Serializable;

public final class FailedReasonDialog extends MessageDialogFragment<Object> {
    private static final String KEY_2FA_FAILED_REASON = "2FAFailedReason";

    public static final Companion FACTORY = new Companion();

    /**
     * This is read again from the arguments in every onCreate, so it survives recreation without
     * separate saved state.
     */
    private FailedReason _failedReason;

    @Override
    protected void configureBuilder(AlertDialog.Builder builder) {
        // The button reports exactly what onCancel reports, so the host gets the same callback
        // whichever way the user leaves.
        builder.setPositiveButton(StringIds.failed_reason_dialog_positive_button, (dialogInterface, which) ->
                FragmentUtils.findCallback(this, Listener.class).onFailedReason(_failedReason));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        FragmentUtils.findCallback(this, Listener.class).onFailedReason(_failedReason);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        Serializable failedReasonArgument = arguments != null
                ? arguments.getSerializable(KEY_2FA_FAILED_REASON)
                : null;
        // A missing bundle, a missing key or a value of the wrong type all fail fast here, so
        // create this dialog only through FACTORY.show.
        if (!(failedReasonArgument instanceof FailedReason)) {
            throw new IllegalArgumentException(FailedReasonDialog.class.getSimpleName()
                    + " must have an argument of type " + FailedReason.class.getSimpleName() + ".");
        }
        _failedReason = (FailedReason) failedReasonArgument;
    }

    public interface Listener {
        void onFailedReason(FailedReason reason);
    }

    public static final class Companion {
        private Companion() {}

        private Bundle createArgs(FailedReason failedReason, String title, String message) {
            Bundle bundle = MessageDialogFragment.createArgs(title, message);
            bundle.putSerializable(KEY_2FA_FAILED_REASON, failedReason);
            return bundle;
        }

        /**
         * Builds the dialog, attaches the reason, title and message as arguments, and shows it
         * using the class name as the fragment tag.
         */
        public void show(FragmentManager fm, FailedReason failedReason, String title, String message) {
            FailedReasonDialog dialog = new FailedReasonDialog();
            dialog.setArguments(createArgs(failedReason, title, message));
            dialog.show(fm, FailedReasonDialog.class.getName());
        }
    }
}
