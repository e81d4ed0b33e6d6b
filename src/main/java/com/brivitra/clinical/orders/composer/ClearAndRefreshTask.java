/*
 * Rechecks the fragment's required items off the main thread through updateRequiredStatus. Back on
 * the main thread, it asks the host activity to rebuild its options menu, and skips that step when
 * the fragment has no host activity.
 */
package com.brivitra.clinical.orders.composer;

import android.os.AsyncTask;

class ClearAndRefreshTask extends AsyncTask<Void, Void, Void> {
    final EditTextWatcher watcher;

    ClearAndRefreshTask(final EditTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        watcher.attachRunnable.populateRunnable.fragment.updateRequiredStatus();
        return null;
    }

    @Override
    protected void onPostExecute(final Void v) {
        if (watcher.attachRunnable.populateRunnable.fragment.getHostActivity() != null) {
            watcher.attachRunnable.populateRunnable.fragment.getHostActivity().supportInvalidateOptionsMenu();
        }
    }
}
