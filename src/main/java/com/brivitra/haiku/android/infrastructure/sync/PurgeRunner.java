/*
 * Runs a purge task's operations on a background thread, then invokes a callback on the main
 * thread. doInBackground asks the delegate for its operations and calls execute(null) on each one
 * in queue order. onPostExecute calls the callback once that loop returns.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import android.os.AsyncTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

final class PurgeRunner extends AsyncTask<Unit, Unit, Unit> {

    private final PurgeTaskBase<?> delegate;
    private final Function0<Unit> callback;

    public PurgeRunner(PurgeTaskBase<?> _delegate, Function0<Unit> _callback) {
        super();
        Intrinsics.checkNotNullParameter(_delegate, "_delegate");
        Intrinsics.checkNotNullParameter(_callback, "_callback");

        delegate = _delegate;
        callback = _callback;
    }

    protected void runSyncs(Unit... params) {

        Intrinsics.checkNotNullParameter((Object)params, "params");
        // Operations are created when the task runs, so the identifiers chosen reflect the cache
        // at that moment, not when the runner was built.
        Iterator operations = delegate.createOperations().iterator();
        while (operations.hasNext()) {
            AbstractSyncOperation op = (AbstractSyncOperation)operations.next();
            op.execute(null);
        }

    }

    @Override
    protected void onPostExecute(Unit result) {
        super.onPostExecute(result);
        callback.invoke();
    }

    @Override
    protected Unit doInBackground(Unit... params) {
        runSyncs(params);
        return Unit.INSTANCE;
    }
}
