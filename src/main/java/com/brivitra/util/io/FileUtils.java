package com.brivitra.util.io;

import java.io.File;
import java.io.IOException;

/**
 * Utilities for working with files on disk.
 */
public class FileUtils {
    /** Serializes file creation across threads. **/
    private static final Object LOCK = new Object();

    /**
     * If a file exists, deletes it. If the containing folders are not present, creates those as well. Then creates the empty file.
     * @param file The file to reset.
     * @throws IOException If the file cannot be created.
     */
    public static void createFreshFile(File file) throws IOException {
        // The lock only orders callers of this method. Other code touching the same file is not
        // held off.
        synchronized (LOCK) {
            // If the parent was missing, the file cannot exist yet, so only the directories are
            // made. Results of mkdirs and delete are ignored; createNewFile throws if the parent
            // still does not exist.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            } else if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
        }
    }

    /**
     * Deletes the file/directory and all contained files.
     *
     * @param file The file or directory to delete.
     * @return {@code true} if the file and everything it contained were deleted.
     */
    public static boolean deleteRecursively(File file) {
        // Starts true so an empty directory or a plain file depends only on its own delete.
        boolean didDelete = true;

        if (file.isDirectory())
        {
            // listFiles returns null on an I/O error. The directory then cannot be emptied, and
            // its own delete fails.
            File[] files = file.listFiles();
            if (files != null) {
                for (File subFile : files) {
                    // &= keeps the loop going after a failure, so every entry is still attempted.
                    didDelete &= deleteRecursively(subFile);
                }
            }
        }

        // Children are removed first, because a non-empty directory cannot be deleted.
        return file.delete() && didDelete;
    }

    /**
     * Deletes the specified file or directory if it exists, ignoring whether the deletion succeeded.
     * @param file The file to delete, if possible.
     */
    public static void deleteQuietly(File file) {
        if (file != null && file.exists()) {
            deleteRecursively(file);
        }
    }

    /**
     * Checks whether the file is a regular file, or a directory containing one at any depth.
     * @param file The file or directory to check.
     * @return {@code true} if a regular file was found.
     */
    public static boolean containsFile(File file) {
        if(file == null || !file.exists()) return false;

        if(file.isDirectory()) {
            File[] files = file.listFiles();
            // An unreadable directory counts as holding no files.
            if(files == null) return false;
            for(File f : files) {
                if(containsFile(f)) {
                    return true;
                }
            }

            return false;
        }

        // Excludes entries that exist but are neither regular files nor directories.
        return file.isFile();
    }
}
