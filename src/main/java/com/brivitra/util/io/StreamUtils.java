package com.brivitra.util.io;

import com.brivitra.util.Callback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * Reads the whole stream into memory.
     * @param in The stream to read.
     * @return An in-memory stream over the bytes read.
     * @throws IOException If reading fails.
     */
    public static ByteArrayInputStream readAllBytes(InputStream in) throws IOException {
        // The data is briefly held twice, because toByteArray returns a copy of the buffer.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return toInputStream(out);
    }

    /**
     * Copies all bytes from the input to the output.
     * @param input The input stream from which to read.
     * @param output The output stream to which to write.
     * @throws IOException If reading or writing fails.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int len;

        // Only -1 ends the copy. Neither stream is flushed or closed here.
        while((len = input.read(buffer)) >= 0){
            output.write(buffer, 0, len);
        }
    }

    /**
     * Same as regular stream copy, except that a callback is called after each batch is written, e.g. to update a progress bar.
     * @param input The byte source.
     * @param output The byte sink.
     * @param bufferSize The size of the byte "buffer" that is read from the input, and written to the output, at a time.
     * @param callback A callback that is called <b>after each batch of bytes is read and written.</b>
     * @throws IOException If reading or writing fails.
     */
    public static void copyWithProgress(InputStream input, OutputStream output, int bufferSize, Callback<Integer> callback) throws IOException {
        // bufferSize must be positive: 0 makes read return 0 forever, and a negative size throws
        // NegativeArraySizeException.
        byte[] buffer = new byte[bufferSize];
        int len;

        while((len = input.read(buffer)) >= 0){
            output.write(buffer, 0, len);
            if(callback != null) {
                // Receives this batch's byte count, not a running total. With a null callback this
                // is a plain copy.
                callback.run(len);
            }
        }
    }

    public static ByteArrayInputStream toInputStream(ByteArrayOutputStream out) {
        return new ByteArrayInputStream(out.toByteArray());
    }
}
