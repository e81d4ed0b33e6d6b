package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.BackoffPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.platform.Platform2;
import com.brivitra.pushnotifications.NotificationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Manages downloading a set of sounds.
 */
class SoundDownloader implements Observer<List<WorkInfo>> {
    private final String soundId;
    private final SoundFileHandler callback;
    /**
     * At most one work chain is observed at a time. stopObserving clears both liveData and
     * trigger.
     */
    private LiveData<List<WorkInfo>> liveData;
    private DownloadTrigger trigger;

    /**
     * Identifies what caused a sound download to start.
     */
    public enum DownloadTrigger {
        None,
        ConfigurationChanged,
        SoundsMissing,
        ManualRequest
    }

    public SoundDownloader(String soundId, SoundFileHandler callback) {
        this.soundId = soundId;
        this.callback = callback;
        this.trigger = DownloadTrigger.None;
    }

    private void stopObserving() {
        if(liveData != null) {
            liveData.removeObserver(this);
            liveData = null;
            // Resetting the trigger makes isDownloading() report false for this instance.
            trigger = DownloadTrigger.None;
        }
    }

    /**
     * Queues the sounds to download individually.
     *
     * @param context Android application context.
     * @param list The list of sounds to download.
     * @param trigger What started the download.
     * @return Whether the download was successfully queued.
     */
    private boolean enqueueDownloads(Context context, List<CustomSoundItem> list, DownloadTrigger trigger) {
        // A null or empty list queues nothing and leaves the current trigger and observation
        // unchanged.
        if (list == null || list.size() == 0) {
            Log.d("SoundDownloader", "Attempted file download without specifying any files.");
            return false;
        }

        this.trigger = trigger;
        WorkManager manager = WorkManager.getInstance(context);
        ArrayList<OneTimeWorkRequest> workItems = new ArrayList<>();
        for (CustomSoundItem sound : list) {
            OneTimeWorkRequest.Builder workRequest
                    = new OneTimeWorkRequest.Builder(DownloadWorker.class);

            workRequest.setInputData(
                    DownloadWorker.buildInputData(this.soundId, sound.getUId(), sound.getFileName(), sound.getWebBlobFileKey()));

            workRequest.addTag("SoundDownloadRequest");

            // WorkManager raises backoff delays below its minimum up to that minimum.
            workRequest.setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.MILLISECONDS);
            workItems.add(workRequest.build());
        }

        // The requests run as one sequential chain. A request starts only after the previous one
        // succeeds, and a failure fails the rest.
        WorkContinuation groups = manager.beginWith(workItems.get(0));
        for (int i = 1; i < workItems.size(); i++) {
            groups = groups.then(workItems.get(i));
        }

        liveData = groups.getWorkInfosLiveData();
        // The observer is attached before enqueueing so no status change is missed. observeForever
        // must be called on the main thread.
        liveData.observeForever(this);

        groups.enqueue();
        return true;
    }

    /**
     * Checks if a download is in progress or will begin shortly.
     *
     * @return Whether a download is active.
     */
    public boolean isDownloading() {
        if (liveData != null) {
            List<WorkInfo> statuses = liveData.getValue();

            // No statuses yet: still downloading if a download was requested.
            if (statuses == null || statuses.size() <= 0)
                return this.trigger != SoundDownloader.DownloadTrigger.None;

            for (WorkInfo status : statuses) {
                if (!status.getState().isFinished())
                    return true;
            }
        }

        return false;
    }

    /**
     * Starts downloading sound files required by the application specified.
     *
     * @param context Android application context.
     * @param list The list of files to download.
     * @param trigger What started the download.
     * @return The download was truly queued.
     */
    public boolean download(Context context, List<CustomSoundItem> list, DownloadTrigger trigger) {
        // The application context is used so queued work and observers don't hold an activity.
        context = context.getApplicationContext();
        // Any chain this instance is observing is cancelled before the new one is queued.
        cancelDownloads(context);
        return enqueueDownloads(context, list, trigger);
    }

    /**
     * The sound file callback handler.
     */
    public SoundFileHandler getCallback() {
        return callback;
    }

    @Override
    public void onChanged(List<WorkInfo> statuses) {
        if (statuses.size() == 0)
            return;

        boolean isDownloading = false;

        for (WorkInfo status : statuses) {
            if (!status.getState().isFinished())
                isDownloading = true;

            // With debug logging on, every status is logged. Otherwise the loop stops at the first
            // unfinished request.
            if (Platform2.getAppInfo().isLoggingEnabled()) {
                Log.d("SoundDownloader", String.format("UID: %s, State: %s", status.getId().toString(), status.getState()));
            }
            else if (isDownloading)
                break;
        }

        if (!isDownloading) {
            // The trigger is captured before stopObserving() resets it to None.
            DownloadTrigger trigger = this.trigger;
            stopObserving();
            callback.logDiagnostics(NotificationUtils.getAppContext(), trigger);
        }
    }

    /**
     * Cancels all pending download requests from the application specified.
     *
     * @param context Android application context.
     */
    public void cancelDownloads(Context context) {
        if (this.liveData != null) {
            stopObserving();
            // Cancelling by tag also cancels requests queued by any other SoundDownloader
            // instance.
            WorkManager.getInstance(context.getApplicationContext()).cancelAllWorkByTag("SoundDownloadRequest");
        }
    }

}
