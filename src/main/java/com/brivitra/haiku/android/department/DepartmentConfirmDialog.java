/*
 * Alert dialog with a positive and a negative button whose outcome goes to a
 * DepartmentConfirmCallback looked up in onCreate; confirm, decline and cancellation each map to
 * their own callback method.
 */
package com.brivitra.haiku.android.department;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

/**
 * Dialog that lets the user confirm or decline; the answer goes to the
 * host's callback.
 */
public class DepartmentConfirmDialog extends MessageDialogFragment
{
    public static interface DepartmentConfirmCallback
    {
        void onConfirm();
        void onDecline();
        void onDismissed();
    }

    /**
     * Resolved in onCreate; because onCreate throws when none is found, the button and cancel
     * handlers call it without a null check.
     */
    private DepartmentConfirmCallback callbacks;

    @Override
    protected void configureBuilder(AlertDialog.Builder builder)
    {
        // A button click also closes the dialog through AlertDialog's own handling, without
        // reaching onCancel.
        builder.setPositiveButton(StringIds.department_confirm_positive, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                callbacks.onConfirm();
            }
        });

        builder.setNegativeButton(StringIds.department_confirm_negative, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                callbacks.onDecline();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Cancelling, for example with back, reports onDismissed rather than onDecline, so the
        // host can tell a dismissal from an explicit no.
        callbacks.onDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        callbacks = FragmentUtils.findCallback(this, DepartmentConfirmCallback.class);
        if(callbacks == null)
            throw new IllegalStateException(DepartmentConfirmDialog.class.getSimpleName() + " must have a callback.");
    }
}
