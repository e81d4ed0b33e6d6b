package com.brivitra.haiku.android.infrastructure.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages as toasts and at most one message dialog at a time.
 */
public class MessageDialogHelper
{
    private Dialog dialog;

    public void showToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A dialog still showing is replaced by the new one.
     */
    public void showMessageDialog(Activity activity, String title, String message)
    {
        if (isDialogShowing())
        {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public boolean isDialogShowing()
    {
        return dialog != null && dialog.isShowing();
    }
}
