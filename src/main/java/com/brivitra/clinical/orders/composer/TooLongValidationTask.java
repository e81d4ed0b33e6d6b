/*
 * Decides in the background whether the item's value in the shared updateOrder is too long, using
 * a validator built from the stored settings. On the main thread it then adds the item type to, or
 * removes it from, the state's tooLongItems set.
 */
package com.brivitra.clinical.orders.composer;

import android.os.AsyncTask;

class TooLongValidationTask extends AsyncTask<Void, Void, Boolean> {
    final EditTextWatcher watcher;

    TooLongValidationTask(final EditTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    protected Boolean doInBackground(final Void... voids) {
        return watcher.attachRunnable.populateRunnable.itemType
            .getUpdateValidator(watcher.attachRunnable.settings)
            .isValueTooLong(watcher.attachRunnable.populateRunnable.fragment.state.updateOrder);
    }

    @Override
    protected void onPostExecute(final Boolean input) {
        // The state may be cleared while the check runs, so it is tested again here.
        if (watcher.attachRunnable.populateRunnable.fragment.state == null) return;

        boolean changed;
        synchronized (watcher.attachRunnable.populateRunnable.fragment.state.tooLongItems) {
            changed = input ? watcher.attachRunnable.populateRunnable.fragment.state.tooLongItems.add(watcher.attachRunnable.populateRunnable.itemType) : watcher.attachRunnable.populateRunnable.fragment.state.tooLongItems.remove(watcher.attachRunnable.populateRunnable.itemType);
        }

        // The menu is rebuilt only when the set changed; for example, a second too-long result for
        // the same item leaves it alone.
        if (changed && watcher.attachRunnable.populateRunnable.fragment.getHostActivity() != null) {
            watcher.attachRunnable.populateRunnable.fragment.getHostActivity().supportInvalidateOptionsMenu();
        }
    }
}
