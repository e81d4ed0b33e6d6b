/*
 * Shows a message dialog with a single OK button and reports back through ConfirmListener. Callers
 * open it with the static show or the Companion, which packs title and message into arguments with
 * MessageDialogFragment.createArgs. Tapping OK and cancelling both look up the listener with
 * FragmentUtils.findCallback and call onConfirm with this dialog, so the host gets the same call
 * either way.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.HashMap;

public final class ConfirmDialogFragment extends MessageDialogFragment<Object> {

    public static final Companion Companion = new Companion();
    private HashMap views;

    /**
     * The companion's show, for Kotlin callers.
     */
    public static void show(FragmentManager fragmentManager, String title, String message) {
        Companion.show(fragmentManager, title, message);
    }

    @Override
    protected void configureBuilder(AlertDialog.Builder alertDialogBuilder) {
        alertDialogBuilder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                FragmentUtils.findCallback(ConfirmDialogFragment.this, ConfirmListener.class).onConfirm(ConfirmDialogFragment.this);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Runs after the base cancel handling, so the host is told through onConfirm even when the
        // dialog closes without OK.
        FragmentUtils.findCallback(this, ConfirmListener.class).onConfirm(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void show(FragmentManager fragmentManager, String title, String message) {
            showWithTag(fragmentManager, null, title, message);
        }

        public final void showWithTag(FragmentManager fragmentManager, String tag, String title, String message) {
            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
            confirmDialogFragment.setArguments(MessageDialogFragment.createArgs(title, message));
            // A null tag falls back to the class name; for example, show(fm, title, message)
            // passes null and uses the fully qualified ConfirmDialogFragment name, so distinct
            // tags are needed to tell several open instances apart.
            confirmDialogFragment.show(fragmentManager, tag == null ? ConfirmDialogFragment.class.getName() : tag);
        }
    }

    public interface ConfirmListener {
        void onConfirm(ConfirmDialogFragment confirmDialogFragment);
    }

    public void clearViews() {
        HashMap hashMap = this.views;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }
}
