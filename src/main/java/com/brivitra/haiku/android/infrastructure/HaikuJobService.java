/*
 * Passes each finished scheduled job to the listener registered for its job id and then drops that
 * registration, while a stopped job is only dropped. Listeners are held weakly, so a collected one
 * is skipped, and returning false reports that no work continues after the call.
 */
package com.brivitra.haiku.android.infrastructure;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.lang.ref.WeakReference;

public final class HaikuJobService
		extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		if (params != null) {
			int jobId = params.getJobId();
			WeakReference<ResultListener2> reg = ListenerRegistry.getRegistry().get(jobId);
			if (reg != null) {
				ResultListener2 listener = reg.get();
				if (listener != null) {
					listener.onResult(jobId);
				}
			}
			ListenerRegistry.getRegistry().remove(jobId);
		}
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		if (params != null) {
			int jobId = params.getJobId();
			ListenerRegistry.getRegistry().remove(jobId);
		}
		return false;
	}

}
