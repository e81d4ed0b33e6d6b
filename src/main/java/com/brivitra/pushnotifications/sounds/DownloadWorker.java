/*
 * Runs as a WorkManager job that downloads one sound file from the server and hands the bytes to a
 * sound file handler to validate and save. Callers build its input with buildInputData, whose four
 * keys doWork reads back. doWork then resolves the app context, the handler for the environment
 * and the app's connection, and reports problems to the handler under the file identifier. A
 * SoundException from the download or the save is reported. A timed-out command is retried a few
 * times, and any other error still finishes as success.
 */
package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.platform.Platform2;

import com.brivitra.android.EpicApplication;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;
import com.brivitra.pushnotifications.sounds.SoundException.SoundErrorType;

import java.util.Date;

public class DownloadWorker extends Worker {
    /**
     * Written by doWork from the input data and read by onStopped and logElapsedTime, so it is
     * null in their logs until doWork has started.
     */
    private String fileName;

    public DownloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public void onStopped()
    {
        String workerId = getId().toString();
        Log.d("DownloadWorker", String.format("Download work (UUID: %s) for %s file was stopped.", workerId, fileName));
    }

    /**
     * Keys here must match the ones doWork reads. FileIdentifier becomes the key errors are
     * reported under, and RemoteFileId is the ID sent in the download request.
     */
    public static Data buildInputData(String environmentToken, String fileIdentifier, String fileName, String remoteFileId)
    {
        Data.Builder builder = new Data.Builder();
        builder.putString("EnvironmentToken", environmentToken);
        builder.putString("FileIdentifier", fileIdentifier);
        builder.putString("FileName", fileName);
        builder.putString("RemoteFileId", remoteFileId);
        return builder.build();
    }

    /**
     * Returns result unchanged, so each exit of doWork can log its duration inside the return
     * statement. Time is counted from doWork's start.
     */
    private ListenableWorker.Result logElapsedTime(ListenableWorker.Result result, Date startTime)
    {
        final Date endTime = new Date();
        final String workerId = getId().toString();
        final long elapsed = endTime.getTime() - startTime.getTime();
        Log.i("DownloadWorker", String.format("Elapsed time of work [%s--Downloading %s]: %s ms.", workerId, fileName == null ? "(null)" : fileName, elapsed));
        return result;
    }

    @Override
    public ListenableWorker.Result doWork() {
        Date startTime = new Date();
        // Get whatever parameters are passed to the worker
        Data inputData = getInputData();
        String environmentToken = inputData.getString("EnvironmentToken");
        String downloadTrigger = inputData.getString("FileIdentifier");
        fileName = inputData.getString("FileName");
        String remoteFileId = inputData.getString("RemoteFileId");

        // Check that a context is available
        Context context = getApplicationContext();
        if (null == context) {
            // Every early exit returns failure, so WorkManager does not retry. Only the
            // missing-connection case also reports an error, since the earlier exits have no
            // handler to report to.
            return logElapsedTime(ListenableWorker.Result.failure(), startTime);
        }

        // Check that anybody is listening for the downloaded file
        SoundFileHandler state = SoundManager.getInstance(environmentToken).getState(context);
        if (null == state) {
            return logElapsedTime(ListenableWorker.Result.failure(), startTime);
        }

        // Check that a connection is available
        Connection connection = getConnection(context);
        // A context that is not the app's Application subclass yields no connection, and that is
        // reported as an authentication failure.
        if (null == connection) {
            state.reportError(downloadTrigger, SoundErrorType.AuthenticationFailed);
            return logElapsedTime(ListenableWorker.Result.failure(), startTime);
        }

        // Attempt to download the file, but handle any download exceptions proactively
        try {
            downloadFile(context, connection, state, fileName, remoteFileId);
        } catch (SoundException ex) {
            if (Platform2.getAppInfo().isDebug()) {
                Log.d("DownloadWorker", ex.toString());
                ex.printStackTrace();
            }

            // Every SoundException is reported before the retry decision, so a timed-out attempt
            // is reported even when it will be retried.
            state.reportException(downloadTrigger, ex);

            // A timed out command is retried while only a few attempts have been made
            if (ex.hasCommandError() && SoundException.isTimedOut(ex.getCommandError()) && getRunAttemptCount() <= 2)
            {
                // getRunAttemptCount starts at 0, so timeouts on runs 0, 1 and 2 ask for a retry.
                // A fourth timeout falls through to success, giving at most four runs.
                return logElapsedTime(ListenableWorker.Result.retry(), startTime);
            }

            // Any other error ends the work without a retry
        }

        // Success is also returned after a reported SoundException that is not retried. Other
        // throwables are not caught here and leave doWork.
        return logElapsedTime(ListenableWorker.Result.success(), startTime);
    }

    /**
     * filePath receives the FileName input and serves only as the name passed to the handler. The
     * server is asked for remoteFileId.
     */
    private void downloadFile(Context context, Connection connection, SoundFileHandler state, String filePath, String remoteFileId)
    {
        // Ensure that a user/environment is authenticated
        if (!Connection.isAuthenticated(connection)) {
            // Throwing routes this case through doWork's catch, where it is reported as
            // AuthenticationFailed.
            throw new SoundException(SoundErrorType.AuthenticationFailed);
        }

        // Configure and execute a command to download the file
        final GetMediaFile.Request request = new GetMediaFile.Request(remoteFileId, "WebBlobFileKey");

        Command<GetMediaFile.Request, GetMediaFile.Response> cmd
                = new Command<>(connection, "Epic.Mobile.MediaViewer.GetMediaFile", request, GetMediaFile.Response.class);
        cmd.setOptions(CommandOption.SuppressConnectionErrors);
        cmd.execute();

        // If the work was stopped in the meantime, the result is dropped: nothing is saved or
        // reported, and doWork goes on to return success.
        if (isStopped())
        {
            Log.d("DownloadWorker", "Command finished, but work was previously canceled.  Ignoring command status and downloaded data.");
            return;
        }

        if (cmd.hasError())
        {
            // NoConnection and TimedOut map to NetworkUnavailable, and other codes to
            // RemoteServerError. The command error is kept, so doWork can test it for a timeout.
            throw SoundException.fromCommandError(cmd.getError());
        }
        else
        {
            GetMediaFile.Response mediaData = cmd.getResponse();
            saveDownloadedFile(context, state, filePath, mediaData.getContent(), mediaData.getContentType(), mediaData.getFileExtension());
        }
    }

    private Connection getConnection(Context context)
    {
        if (context instanceof EpicApplication) {
            return ((EpicApplication)context).getEpicConnection();
        }
        return null;
    }

    private void saveDownloadedFile(Context context, SoundFileHandler fileHandler, String filePath, byte[] fileData, String contentType, String fileExtension)
    {
        // A null or empty payload is logged with its content type and extension, with empty ones
        // shown as (null), and is rejected as BadFileData.
        if (fileData == null || fileData.length <= 0)
        {
            Log.i("DownloadWorker", filePath + " file download succeeded, but data is missing/empty.");
            Log.i("DownloadWorker", "Downloaded " + filePath + " file content type is " + ((contentType == null || contentType.isEmpty()) ? "(null)" : contentType) + " and extension is " + ((fileExtension == null || fileExtension.isEmpty()) ? "(null)" : fileExtension) + ".");
            throw new SoundException(SoundErrorType.BadFileData);
        }
        else
        {
            Log.i("DownloadWorker", "Download of " + filePath + " file that is " + fileData.length + " bytes in size succeeded.");
            // saveFile may throw InvalidFileType or FileWriteFailure, which reach doWork's catch
            // just like download errors.
            fileHandler.saveFile(context, filePath, fileData, contentType, fileExtension);
        }
    }
}
