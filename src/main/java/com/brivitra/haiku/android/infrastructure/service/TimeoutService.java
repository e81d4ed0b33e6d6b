/*
 * Runs the session-timeout job: if the application reports it needs a restart it logs out,
 * otherwise it schedules the next timeout job built by the application.
 */
package com.brivitra.haiku.android.infrastructure.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;

@TargetApi(21)
public class TimeoutService extends JobService {
	@Override
	public boolean onStartJob(JobParameters params) {
		HaikuApplication app = (HaikuApplication) getApplicationContext();
		if (app.needsRestart()) {
			app.logout();
		}
		else {
			// schedule the next timeout.
			JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
			scheduler.schedule(app.buildTimeoutJob());
		}

		// The work is done synchronously, so the job is finished here and false is returned; the
		// next run comes from the explicit schedule, not from a system retry.
		jobFinished(params, false);
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}

}
