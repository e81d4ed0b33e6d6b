/*
 * Keeps the positive button of the listener's dialog enabled only while the watched text is
 * non-empty, checking after each edit; the other two TextWatcher callbacks do nothing.
 */
package com.brivitra.haiku.android.configuration;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ButtonStateWatcher implements TextWatcher {
    final DialogShowListener listener;

    ButtonStateWatcher(DialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty is true for null or zero-length text, so clearing the field disables
        // the button again.
        if (TextUtils.isEmpty(s)) {
            listener.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else {
            listener.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }
}
