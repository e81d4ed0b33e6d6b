/*
 * Builds a confirm/cancel alert dialog from strings that buildArguments stores in the secure
 * arguments, and routes the user's answer to one receiver. The title and negative button are
 * optional and appear only when their keys were stored; the message and positive text are always
 * stored. onConfirmed and onCancelled try, in order, a target fragment through onActivityResult, a
 * parent fragment that is a DialogListener, then a host activity that is one. If none matches, the
 * result is dropped. Both methods are protected, so a subclass can route elsewhere.
 */
package com.brivitra.clinical.components.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.clinical.components.LayoutIds;
import com.brivitra.haiku.android.util.StringUtilsKt;

public class OkCancelDialog extends DeepLinkDialog {
    public static final String TAG = OkCancelDialog.class.getName();

    /**
     * Omits TITLE and NEGATIVE when StringUtilsKt.isEmptyString flags them, so the containsKey
     * checks in onCreateDialog decide whether a custom title and a negative button exist. MESSAGE
     * and POSITIVE are stored as given.
     */
    public static Bundle buildArguments(String title, String message, String ok, String cancel, boolean shouldCancelOnTouchOutside) {
        Bundle v = new Bundle();
        if (!StringUtilsKt.isEmptyString(title)) {
            v.putString("TITLE", title);
        }
        v.putString("MESSAGE", message);
        v.putString("POSITIVE", ok);
        if (!StringUtilsKt.isEmptyString(cancel)) {
            v.putString("NEGATIVE", cancel);
        }
        v.putBoolean("cancelOnTouch", shouldCancelOnTouchOutside);
        return v;
    }

    /**
     * Same as createInstance, with touching outside not cancelling.
     */
    public static OkCancelDialog newInstance(String title, String message, String ok, String cancel) {
        return OkCancelDialog.createInstance(title, message, ok, cancel, false);
    }

    public static OkCancelDialog createInstance(String title, String message, String ok, String cancel, boolean shouldCancelOnTouchOutside) {
        OkCancelDialog fragment = new OkCancelDialog();
        fragment.setSecureArguments(
                buildArguments(title, message, ok, cancel, shouldCancelOnTouchOutside)
        );
        return fragment;
    }

    protected void onCancelled()
    {
        if(this.getTargetFragment() != null)  {
            // Sends RESULT_CANCELED with no data Intent under the target request code; the
            // listener paths receive this dialog's tag instead.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        } else if(this.getParentFragment() != null && this.getParentFragment() instanceof DialogListener) {
            ((DialogListener) this.getParentFragment()).onDialogCancelled(this.getTag());
        } else if(this.getHostActivity() != null && this.getHostActivity() instanceof DialogListener) {
            ((DialogListener) this.getHostActivity()).onDialogCancelled(this.getTag());
        }
    }

    protected void onConfirmed() {
        if(this.getTargetFragment() != null)  {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        } else if(this.getParentFragment() != null && this.getParentFragment() instanceof DialogListener) {
            ((DialogListener) this.getParentFragment()).onDialogConfirmed(this.getTag());
        } else if(this.getHostActivity() != null && this.getHostActivity() instanceof DialogListener) {
            ((DialogListener) this.getHostActivity()).onDialogConfirmed(this.getTag());
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Back-press or outside-touch cancellation also reports cancelled, sharing the same
        // routing as the negative button.
        onCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder
            .setPositiveButton(getSecureArguments().getString("POSITIVE"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onConfirmed();
                }
            })
            .setMessage(getSecureArguments().getString("MESSAGE"));
        if(getSecureArguments().containsKey("TITLE")) {
            // The custom title layout's root must be a TextView for this cast; inflating with no
            // root leaves it unattached until setCustomTitle.
            TextView view = (TextView)LayoutInflater.from(getHostActivity()).inflate(LayoutIds.customTitleLayout, null);
            // 24 dp converted to pixels for the current density, e.g. 48 px at density 2.0,
            // truncated by the cast, and applied to the left, top and right only.
            int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    24,
                    getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, 0);
            view.setText(getSecureArguments().getString("TITLE"));
            builder.setCustomTitle(view);
        }
        if(getSecureArguments().containsKey("NEGATIVE")) {
            builder.setNegativeButton(getSecureArguments().getString("NEGATIVE"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onCancelled();
                }
            });
        }
        Dialog dialog = builder.create();
        // A missing cancelOnTouch key reads as false.
        dialog.setCanceledOnTouchOutside(getSecureArguments().getBoolean("cancelOnTouch"));
        return dialog;
    }
}
