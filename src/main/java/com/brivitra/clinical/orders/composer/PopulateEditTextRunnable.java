/*
 * Sets a composer text field to a value, then posts an AttachWatcherRunnable to the fragment's
 * view, so the watcher is attached on a later pass after the new text is in place. It also carries
 * the field, text, item type and fragment that the watcher and its tasks read later.
 */
package com.brivitra.clinical.orders.composer;

import android.view.View;

import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.clinical.orders.view.TextEntryView;
import com.brivitra.communication.EpicSettings;

class PopulateEditTextRunnable implements Runnable {
    final TextEntryView editText;
    final CharSequence text;
    final OCItemType itemType;
    final OrderComposerFragment fragment;

    PopulateEditTextRunnable(final OrderComposerFragment fragment, final TextEntryView editText, final CharSequence text, final OCItemType itemType) {
        this.fragment = fragment;
        this.editText = editText;
        this.text = text;
        this.itemType = itemType;
    }

    @Override
    public void run() {
        // Set the text value
        this.editText.setTextValue(this.text, fragment.editableTextListener);

        // Once the text has been updated, post the attaching of the text watcher.
        final View resumeView = fragment.getView();
        // Without a view the text is still set, but no watcher is attached.
        if (resumeView == null) {
            return;
        }

        final EpicSettings epicSettings = fragment.getEpicSettings();
        resumeView.post(new AttachWatcherRunnable(this, epicSettings));
    }
}
