package com.brivitra.haiku.android.infrastructure.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

    /**
     * One button, which runs the listener. A dialog still showing is replaced by the new one.
     */
    public void showConfirmDialog(Context activity, DialogInterface.OnClickListener listener, String title, String message)
    {
        if (isDialogShowing())
        {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * A positive and a negative button with the given texts. A dialog still showing is replaced by
     * the new one.
     */
    public void showDialogWithButtons(Context activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
                                      String title, String message, String positiveText, String negativeText)
    {
        if (isDialogShowing())
        {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    public void showToastForDuration(Context context, String message, int duration)
    {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * OK and Cancel buttons. A dialog still showing is replaced by the new one.
     */
    public void showDialog(Activity activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
                           String title, String message)
    {
        showDialogWithButtons(activity, positiveListener, negativeListener, title, message,
                activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel));
    }

    public void dismissDialog()
    {
        if (isDialogShowing())
        {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing()
    {
        return dialog != null && dialog.isShowing();
    }
}
