/*
 * Records the last sync time as the modification time of a marker file, not as its contents.
 * touchAsync deletes and recreates the file on a single-thread executor, and getLastSyncTime reads
 * the modification time under the same lock. getLastSyncTime returns null while the file is
 * absent, for example before the first touch has completed.
 */
package com.brivitra.haiku.switchboard.io;

import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.util.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Class for interacting with the last sync timestamp file
 */
public class SyncTimestampStore {

    /**
     * Guards the timestamp file so a read never sees it between the delete and the create of a touch.
     */
    private static final Object FILE_LOCK = new Object();

    /**
     * Deleting and then creating the file gives it a fresh modification time. An IOException from
     * creation is rethrown unchecked, so it surfaces through the Future returned by touchAsync.
     */
    private static class TimestampTouchTask implements Runnable {

        private final File file;

        private TimestampTouchTask(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            synchronized (FILE_LOCK) {
                FileUtils.deleteQuietly(file);
                try {
                    FileUtils.createFreshFile(file);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private final FilePathResolver pathResolver;

    /**
     * One thread per store, so touches submitted to the same store run one at a time, in
     * submission order.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);

    private SyncTimestampStore(FilePathResolver pathResolver) {
        this.pathResolver = pathResolver;
    }

    public static SyncTimestampStore create(FilePathResolver pathResolver) {
        return new SyncTimestampStore(pathResolver);
    }

    public Date getLastSyncTime() {
        File file = pathResolver.getLastSyncTimestampFile();
        synchronized (FILE_LOCK) {
            if (!file.exists()) {
                return null;
            }
            return new Date(file.lastModified());
        }
    }

    public Future<?> touchAsync() {
        return executor.submit(new TimestampTouchTask(pathResolver.getLastSyncTimestampFile()));
    }

}
