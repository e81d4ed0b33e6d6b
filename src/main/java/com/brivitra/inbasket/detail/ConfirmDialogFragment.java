/*
 * Builds a two-button confirmation dialog whose arguments carry the button labels and a
 * ConfirmOption. When a button is pressed, the option stored at creation decides which of the four
 * ConfirmListener callbacks runs. Callers build the arguments with createConfirmArguments.
 * configureBuilder later reads them back from the secure arguments and looks up the listener
 * through FragmentUtils.
 */
package com.brivitra.inbasket.detail;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.io.Serializable;

/**
 * Reusable to confirm a potentially undesirable action and react based on the given option
 */
public class ConfirmDialogFragment extends MessageDialogFragment {

    /**
     * Serializable so it can be stored in the argument Bundle under "OPTION" and read back when
     * the dialog is built.
     */
    public enum ConfirmOption implements Serializable {
        SaveWarning ,ConfirmLeave
    }

    /**
     * Each callback receives the fragment itself, so a host showing more than one confirm dialog
     * can tell which one answered.
     */
    public interface ConfirmListener {
        void onSaveWarningDeclined(ConfirmDialogFragment fragment);
        void onSaveWarningConfirmed(ConfirmDialogFragment fragment);
        void onConfirmLeaveConfirmed(ConfirmDialogFragment fragment);
        void onConfirmLeaveDeclined(ConfirmDialogFragment fragment);
    }

    public static Bundle createConfirmArguments(CharSequence title, CharSequence message,
                CharSequence button1,CharSequence button2, final ConfirmOption option){

        // The base arguments are created with the blocking flag set to true, and the labels and
        // option are added to the same bundle; these keys must match the ones read in
        // configureBuilder.
        Bundle args = MessageDialogFragment.createArgsWithBlocking(title, message, true);
        args.putCharSequence("POS_BUTTON", button1);
        args.putCharSequence("NEG_BUTTON", button2);
        args.putSerializable("OPTION",option);
        return args;
    }

    @Override
    protected void configureBuilder(final AlertDialog.Builder builder) {
        if(getSecureArguments() == null) {
            throw new IllegalArgumentException("Secure arguments must not be null");
        }

        CharSequence pos = getSecureArguments().getCharSequence("POS_BUTTON");
        CharSequence neg = getSecureArguments().getCharSequence("NEG_BUTTON");
        // If no option was stored this is null, and the check below throws
        // IllegalArgumentException before any button is configured.
        final ConfirmOption option = (ConfirmOption)getSecureArguments().getSerializable("OPTION");

        // Looked up once here and captured by both click listeners, so the callback target is
        // fixed when the dialog is built.
        final ConfirmListener listener = FragmentUtils.findCallback(this, ConfirmListener.class);
        if(option == null) {
            throw new IllegalArgumentException("Option should not be null");
        }

        builder.setPositiveButton(pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // ConfirmLeave goes to the leave callback and SaveWarning to the save-warning
                // callback; the switch has no default, so an enum value with no case would do
                // nothing on click.
                switch(option){
                    case ConfirmLeave:
                        listener.onConfirmLeaveConfirmed(ConfirmDialogFragment.this);
                        break;
                    case SaveWarning:
                        listener.onSaveWarningConfirmed(ConfirmDialogFragment.this);
                        break;
                }
            }
        });

        builder.setNegativeButton(neg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch(option){
                    case ConfirmLeave:
                        listener.onConfirmLeaveDeclined(ConfirmDialogFragment.this);
                        break;
                    case SaveWarning:
                        listener.onSaveWarningDeclined(ConfirmDialogFragment.this);
                        break;
                }
            }
        });
    }

}
