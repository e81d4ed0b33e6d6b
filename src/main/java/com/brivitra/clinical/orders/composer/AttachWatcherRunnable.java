/*
 * Runs after PopulateEditTextRunnable has set a field's text. It checks that the field holds
 * exactly that text, and only then attaches an EditTextWatcher, so the populate step's own edit
 * never reaches the watcher.
 */
package com.brivitra.clinical.orders.composer;

import com.brivitra.communication.EpicSettings;

class AttachWatcherRunnable implements Runnable {
    final PopulateEditTextRunnable populateRunnable;
    final EpicSettings settings;

    AttachWatcherRunnable(final PopulateEditTextRunnable populateRunnable, final EpicSettings settings) {
        this.populateRunnable = populateRunnable;
        this.settings = settings;
    }

    @Override
    public void run() {
        // sanity check that the text was set before attaching the text change watcher
        if (!populateRunnable.editText.getText().toString().equals(populateRunnable.text)) {
            // The message reports only lengths, e.g. expected [12], got [0], and never the text
            // itself.
            throw new IllegalStateException("Invalid editable data in " + populateRunnable.itemType + ": expected [" + populateRunnable.text.length() + "], got [" + populateRunnable.editText.getText().toString().length() + "]");
        }

        populateRunnable.editText.setTextWatcher(new EditTextWatcher(this));
    }
}
