package com.brivitra.haiku.android.mediaviewer;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

/**
 * A confirmation dialog fragment that reports the positive button to its {@link ConfirmListener}.
 *
 */
public class ConfirmDialogFragment extends MessageDialogFragment {


    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Adds the confirm and cancel buttons to the dialog.
     *
     * @param builder The builder for the dialog
     */
    @Override
    protected void configureBuilder(AlertDialog.Builder builder) {
        // The listener is looked up once, when the builder is configured. The positive button
        // later calls that same instance.
        ConfirmListener confirm = FragmentUtils.findCallback(this, ConfirmListener.class);

        builder.setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm.onConfirm();
            }
        });
        // Cancel only dismisses the dialog. The listener is not told.
        builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }


}
