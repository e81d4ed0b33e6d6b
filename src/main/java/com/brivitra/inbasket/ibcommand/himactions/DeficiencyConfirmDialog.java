/*
 * Builds a blocking confirmation dialog with three buttons and passes each button press to a
 * Listener that FragmentUtils.findCallback locates from the fragment's hosts. Each callback
 * receives this dialog as the sender, and the title and message come from the bundle made by
 * createArgs.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.StringIds;

public class DeficiencyConfirmDialog extends MessageDialogFragment {

    /**
     * Delegates to the base helper with the blocking flag set to true, so every dialog built from
     * these arguments is blocking.
     */
    public static Bundle createArgs(CharSequence title, CharSequence message) {
        return MessageDialogFragment.createArgsWithBlocking(title, message, true);
    }

    @Override
    protected void configureBuilder(AlertDialog.Builder builder) {
        // Arguments are required even though this method reads none of them; without them,
        // configuring the builder fails with IllegalArgumentException.
        final Bundle dialogArgs = getArguments();
        if (dialogArgs == null) {
            throw new IllegalArgumentException("Secure arguments must not be null");
        }

        // The listener is looked up once, when the builder is configured, and all three button
        // handlers share it.
        final Listener listener = FragmentUtils.findCallback(this, Listener.class);
        builder.setPositiveButton(StringIds.himConfirmPositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveClick(DeficiencyConfirmDialog.this);
            }
        });

        builder.setNegativeButton(StringIds.himConfirmNegative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeClick(DeficiencyConfirmDialog.this);
            }
        });

        builder.setNeutralButton(StringIds.himConfirmNeutral, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNeutralClick(DeficiencyConfirmDialog.this);
            }
        });
    }

    /**
     * Each method receives the dialog itself, so one host can tell several confirmation dialogs
     * apart.
     */
    public interface Listener {
        void onNeutralClick(DeficiencyConfirmDialog sender);
        void onPositiveClick(DeficiencyConfirmDialog sender);
        void onNegativeClick(DeficiencyConfirmDialog sender);
    }
}
