/*
 * Reacts to each edit of a composer text field. It builds an updater from the new text and applies
 * it to the fragment's shared updateOrder under the transaction lock. When the item is required,
 * it refreshes the required status. In every case it then starts a background check of whether the
 * value is too long.
 */
package com.brivitra.clinical.orders.composer;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivitra.clinical.orders.model.OrderUpdater;

class EditTextWatcher implements TextWatcher {
    final AttachWatcherRunnable attachRunnable;

    EditTextWatcher(final AttachWatcherRunnable attachRunnable) {
        this.attachRunnable = attachRunnable;
    }

    @Override
    public void beforeTextChanged(CharSequence source, int start, int count, int after) {}

    @Override
    public void onTextChanged(final CharSequence source, final int start, final int before, final int count) {}

    @Override
    public void afterTextChanged(final Editable editable) {
        // An edit that arrives while the fragment is applying an update response counts as an
        // error, not as something to ignore.
        if (attachRunnable.populateRunnable.fragment.updatingOrder) {
            throw new IllegalStateException();
        }

        // With no state there is no order to update, so the edit is dropped.
        if (attachRunnable.populateRunnable.fragment.state == null) return;
        final OrderUpdater updater = attachRunnable
            .populateRunnable
            .itemType
            .getUpdaterFactory()
            .makeUpdater(attachRunnable.populateRunnable.editText.getText());

        // The same lock guards background changes to updateOrder, so this write and those changes
        // never overlap.
        synchronized (attachRunnable.populateRunnable.fragment.transactionLock) {
          // lock on the updates so that we don't interfere with a background change
          updater.update(attachRunnable.populateRunnable.fragment.state.updateOrder);
        }

        if (attachRunnable.populateRunnable.fragment.getRequiredItems().contains(attachRunnable.populateRunnable.itemType)) {
            // An emptied required field is rechecked at once on this thread. A non-empty one is
            // rechecked in the background, and only when required checking is on.
            if (attachRunnable.populateRunnable.editText.getText().length() == 0) {
              // immediately update the UI for the empty item
              attachRunnable.populateRunnable.fragment.updateRequiredStatus();
              attachRunnable.populateRunnable.fragment.getHostActivity().supportInvalidateOptionsMenu();
            } else if (attachRunnable.populateRunnable.fragment.state.checkRequired) {
              // if the required items are checked, we still need to check whether this one is ok
              new ClearAndRefreshTask(this).execute();
            }
          }

        new TooLongValidationTask(this).execute();
    }
}
