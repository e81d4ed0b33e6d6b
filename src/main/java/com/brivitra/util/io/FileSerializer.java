package com.brivitra.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.concurrent.Future;

/**
 * Used for serializing data to files.
 */
public interface FileSerializer {
    /**
     * Reads an object from disk.
     * @param file The file from which to read.
     * @param <T> The type of the object to read.
     * @return An object instance.
     */
    <T extends Serializable> T read(@NotNull File file) throws FileNotFoundException, ClassNotFoundException;

    /**
     * Asynchronously writes an object to disk.
     * @param file The file to which to write the object.
     * @param obj The object to write
     * @param <T> The type of the object to write.
     * @return A future representing the completion of the write task.
     */
    <T extends Serializable> Future<?> writeAsync(@NotNull File file, T obj);
}
