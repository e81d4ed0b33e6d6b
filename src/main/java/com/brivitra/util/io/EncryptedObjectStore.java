/*
 * Stores Serializable objects as encrypted, Gson-encoded records, each with a separate IV file
 * beside it. Writes run on one daemon thread: each write picks a fresh random IV, encrypts the
 * record into a .tmp file, writes the IV file, then renames the temp file over the target. Reads
 * load the matching IV file, or use EMPTY_IV if there is none, and decrypt the content through
 * ObjectReader. The key is mutable state that both paths read at the moment they run, so
 * setEncryptionKey also affects writes that are queued but not yet started.
 */
package com.brivitra.util.io;

import app.platform.AppInfo;
import app.platform.Platform2;
import com.google.gson.Gson;
import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class EncryptedObjectStore implements FileSerializer {
    public static final Companion Companion = new Companion();

    /**
     * Empty initialization vector, to be used for when no IV file is present.
     */
    private static final byte[] EMPTY_IV = new byte[16];

    /**
     * Used for asynchronous file I/O, on a single thread.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1, r -> {
        Thread t = new Thread(r);
        // Because this is a daemon thread, a pending write does not keep the JVM running.
        t.setDaemon(true);
        return t;
    });
    @NotNull
    private final Gson gson;
    private byte[] encryptionKey;

    public EncryptedObjectStore(byte[] encryptionKey, @NotNull Gson gson) {
        // A null key falls back to a new 32-byte array; withDefaultKey relies on this by passing
        // null.
        this.encryptionKey = encryptionKey != null ? encryptionKey : new byte[32];
        this.gson = gson;
    }

    @Override
    public <T extends Serializable> T read(@NotNull File file) throws ClassNotFoundException {
        // Locate the IV file
        final File ivFile = ivFileFor(file);

        // Get the IV bytes
        final byte[] iv;
        // Without an IV file, EMPTY_IV is used. Files from writeAsync always get their IV file
        // written before the content is put in place.
        if (ivFile.exists()) {
            try (FileInputStream ivFileStream = new FileInputStream(ivFile)) {
                // Reads the whole IV file, which writeEncrypted fills with 16 random bytes.
                iv = ByteStreamsKt.readBytes(ivFileStream);
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        } else {
            iv = EMPTY_IV;
        }

        final FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        }

        // Open read stream
        final ObjectReader reader = new ObjectReader(new DecryptingInputStream(fis, encryptionKey, iv), gson);
        final T result;
        try {
            // The cast is unchecked: if the stored class is not T, the error only appears where
            // the caller uses the result.
            result = (T) reader.readObject();
        } finally {
            // Closing the reader also closes the decrypting stream and the FileInputStream beneath
            // it.
            reader.close();
        }

        return result;
    }

    @Override
    public <T extends Serializable> Future<?> writeAsync(@NotNull File file, T obj) {
        // The single thread runs writes in submission order, and the Future completes when the
        // rename finishes or the task throws.
        return executor.submit(new WriteRunnable(file, obj));
    }

    /**
     * Takes effect for later reads and for queued writes not yet started, because WriteRunnable
     * reads this field when it runs.
     */
    public void setEncryptionKey(byte[] encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public EncryptedObjectStore withDefaultKey() {
        // Returns a separate store with its own executor that shares this Gson instance.
        return new EncryptedObjectStore(null, this.gson);
    }

    public static <T extends Serializable> void writeBlocking(@NotNull EncryptedObjectStore serializer, @NotNull File file, T obj) {
        Companion.writeBlocking(serializer, file, obj);
    }

    private File ivFileFor(File file) {
        // The comparison ignores case, so both state.iv and state.IV are rejected, because their
        // IV file would be the content file itself.
        if(StringsKt.equals("iv", FilesKt.getExtension(file), true)) {
            throw new IllegalArgumentException("Cannot create an IV file from the content file if it has an extension of .iv");
        }

        String ext = ".iv";
        // Only the last extension is replaced: /data/state.bin maps to /data/state.iv, and
        // a.b.json maps to a.b.iv.
        String ivFileName = file.getParentFile().getPath() +
                File.separator +
                FilesKt.getNameWithoutExtension(file) +
                ext;
        return new File(ivFileName);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure lets the checked exception pass through unchecked, and the
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // treats that branch as ending.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public final <T extends Serializable> void writeBlocking(@NotNull final EncryptedObjectStore serializer, @NotNull File file, T obj) {
            try {
                // get() blocks until the write finishes. An IOException from the task arrives as
                // an ExecutionException, which is wrapped again here, as is InterruptedException.
                serializer.writeAsync(file, obj).get();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Asynchronous task that writes a file out to disk.
     *
     * @param <T> The type of the object to write to disk.
     */
    private final class WriteRunnable<T extends Serializable> implements Runnable {
        private final File file;
        private final T obj;

        public WriteRunnable(@NotNull File file_, @Nullable T obj_) {
            super();
            this.file = file_;
            this.obj = obj_;
        }

        @Override
        public void run() {
            try {
                writeEncrypted();
            } catch (IOException e) {
                // Runnable cannot throw checked exceptions, so the error is wrapped; callers see
                // it through the Future.
                throw new RuntimeException(e);
            }
        }

        private void writeEncrypted() throws IOException {
            SecureRandom random = new SecureRandom();

            // Generate an IV
            byte[] iv = new byte[16];
            // Every write draws a new random IV, so rewriting the same object never reuses one.
            random.nextBytes(iv);

            // For state.bin the order on disk is state.bin.tmp, then state.iv, then the rename to
            // state.bin.
            final File ivFile = ivFileFor(file);
            // The content is written to a temporary file first; the IV goes to disk before the
            // content is replaced.
            File finalFile = new File(file.getPath() + ".tmp");

            // createFreshFile creates missing parent folders or deletes a leftover temp file, then
            // creates it empty.
            FileUtils.createFreshFile(finalFile);

            final FileOutputStream fileStream = new FileOutputStream(finalFile);
            try {
                final EncryptingOutputStream stream = new EncryptingOutputStream(fileStream, encryptionKey, iv);
                final Gson encoder = gson;
                final AppInfo appInfo = Platform2.getAppInfo();

                final ObjectWriter writer = new ObjectWriter(stream, encoder, appInfo.getVersion());
                writer.writeObject(obj);

                // Closing the writer closes the cipher stream, which is the point where the final
                // cipher block is written; without it the file is left short.
                writer.close();
            } finally {
                // This runs even if serialization throws, so the file handle is released; closing
                // a second time after writer.close has no effect.
                fileStream.close();
            }

            FileUtils.createFreshFile(ivFile);
            // Write the IV to disk
            try (FileOutputStream ivStream = new FileOutputStream(ivFile)) {
                // The IV file is written once the content is complete and before the rename.
                ivStream.write(iv);
            }

            // renameTo returns false instead of throwing, so the failure is turned into an
            // IOException here.
            if (!finalFile.renameTo(file)) {
                throw new IOException("Cannot replace " + file);
            }
        }
    }
}
