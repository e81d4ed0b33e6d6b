/*
 * Dialog shown for retryable PIN errors. The positive button only closes it, so the user stays on
 * the PIN screen to try again. The negative button closes it and calls onRetry on the enclosing
 * CheckPinFragment, found with FragmentUtils.findCallback, which resets the session.
 */
package com.brivitra.haiku.android.checkpin;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.HashMap;

public final class PinErrorDialog extends MessageDialogFragment<Object> {

    private HashMap viewCache;

    @Override
    protected void configureBuilder(@NonNull AlertDialog.Builder builder) {
        builder.setNegativeButton(getString(R.string.pin_error_negative_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before onRetry resets the session.
                dismiss();
                //noinspection ConstantConditions
                FragmentUtils.findCallback(PinErrorDialog.this, CheckPinFragment.class).onRetry();
            }
        });
        // A null listener still lets AlertDialog close the dialog on click, with no other effect.
        builder.setPositiveButton(getString(R.string.pin_error_positive_button), null);
    }

    public void clearDialogViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearDialogViewCache();
    }
}
