/*
 * Re-masks a password field ten seconds after each run. The EditText is held through a weak
 * reference, so once the view is collected every method does nothing. Each run first removes any
 * pending restore, so repeated runs restart the ten-second wait, and cancel removes it outright.
 * The restore applies password masking and puts the cursor at the end of the text.
 */
package com.brivitra.login;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.brivitra.android.tasks.CancelableTask;

import java.lang.ref.WeakReference;

public final class PasswordMaskResetter implements CancelableTask {
    private final WeakReference<EditText> editTextRef;
    private final MaskRestoreTask restoreTask;

    public PasswordMaskResetter(EditText editText) {
        this.editTextRef = new WeakReference<>(editText);
        this.restoreTask = new MaskRestoreTask();
    }

    private final EditText getEditText() {
        return this.editTextRef.get();
    }

    @Override
    public void cancel() {
        EditText localEditText = this.getEditText();
        if (localEditText != null) {
            localEditText.removeCallbacks(this.restoreTask);
        }
    }

    @Override
    public void run() {
        this.cancel();
        EditText localEditText = this.getEditText();
        if (localEditText != null) {
            // Mask the text again after ten seconds
            localEditText.postDelayed(this.restoreTask, 10000L);
        }
    }

    /**
     * Reads the view through the outer weak reference each time it fires, not when it was posted.
     */
    private final class MaskRestoreTask implements Runnable {
        public MaskRestoreTask() {}

        @Override
        public void run() {
            EditText localEditText = getEditText();
            if (localEditText != null) {
                localEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                localEditText.setSelection(localEditText.length());
            }
        }
    }
}
