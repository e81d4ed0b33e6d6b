/*
 * Schedules and cancels integer-keyed timeouts, using JobScheduler with HaikuJobService on API 23
 * and above, and CallbackScheduler below that. On the job path the listener is stored in
 * ListenerRegistry under the same id, so the job can be matched back to it.
 */
package com.brivitra.haiku.android.infrastructure

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log
import java.lang.ref.WeakReference

object TimeoutScheduler {
    private fun scheduleJob(scheduler: JobScheduler, application: HaikuApplication, id: Int, delay: Int) {
        // Converts seconds to milliseconds; for example, 30 gives 30000. Equal minimum latency and
        // deadline make the job due at that point.
        val timeoutMs = delay * 1000L
        val jobInfo = JobInfo.Builder(id, ComponentName(application, HaikuJobService::class.java))
                .setMinimumLatency(timeoutMs)
                .setOverrideDeadline(timeoutMs)
                .build()
        scheduler.schedule(jobInfo)
    }

    private fun getJobScheduler(application: HaikuApplication): JobScheduler {
        return application.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    }

    fun scheduleTimeout(application: HaikuApplication, id: Int, numSeconds: Int, resultListener: ResultListener2) {
        Log.d("Timeout", "logging timeout: " + numSeconds)

        // Cancelling first means rescheduling an id replaces the pending timeout instead of adding
        // a second one.
        cancelTimeout(application, id)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val scheduler = getJobScheduler(application)
            scheduleJob(scheduler, application, id, numSeconds)
            // The weak reference does not keep the listener alive; if nothing else holds the
            // listener, it can be collected before the job runs.
            ListenerRegistry.getRegistry().put(id, WeakReference(resultListener))
        } else {
            CallbackScheduler.INSTANCE.schedule(id, numSeconds, resultListener)
        }
    }

    /**
     * The same API-level split as scheduling, so a cancel reaches whichever mechanism holds that
     * id.
     */
    fun cancelTimeout(application: HaikuApplication, id: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val scheduler = getJobScheduler(application)
            scheduler.cancel(id)
        } else {
            CallbackScheduler.INSTANCE.cancel(id)
        }
    }
}
