/*
 * The Runnable that CallbackScheduler posts: when it runs, it calls the listener if it is still
 * reachable, then removes its id from the scheduler's pending map. The weak reference lets the
 * listener be garbage-collected while the task waits.
 */
package com.brivitra.haiku.android.infrastructure;

import java.lang.ref.WeakReference;
import java.util.Map;

final class ScheduledTask implements Runnable
{

    @Override
    public final void run() {
      ResultListener2 listener = (ResultListener2)this.reference.get();
      if (listener != null) {
         listener.onResult(this.id);
      }

      Map pending = CallbackScheduler.getPending(CallbackScheduler.INSTANCE);
      // The id is removed even when the listener was already collected, so the pending map does
      // not keep finished tasks.
      pending.remove(Integer.valueOf(this.id));
   }

    ScheduledTask(WeakReference reference, int id) {
      this.reference = reference;
      this.id = id;
   }


   final WeakReference reference;
   final int id;
}
