/*
 * When the dialog is shown, disables its positive button and attaches a ButtonStateWatcher to the
 * edit text, so confirming needs non-empty input.
 */
package com.brivitra.haiku.android.configuration;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class DialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final EditText editText;

    DialogShowListener(UrlHandlerFragment.PasswordDialogFragment owner, AlertDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The watcher reacts only to edits, so without this the empty field would leave the button
        // enabled when first shown.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        this.editText.addTextChangedListener(new ButtonStateWatcher(this));
    }
}
