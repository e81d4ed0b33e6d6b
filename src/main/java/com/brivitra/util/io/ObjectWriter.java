/*
 * Writes an object as a JSON wrapper holding its runtime class name, the client version and its
 * own Gson JSON, all sent as one String through an ObjectOutputStream; ObjectReader reverses this.
 */
package com.brivitra.util.io;

import com.google.gson.Gson;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Used for writing serialized objects of a specific type to an object output stream.
 */
public class ObjectWriter {
    private final ObjectOutputStream objectStream;
    private final Gson gson;
    private final String clientVersion;

    public ObjectWriter(@NotNull OutputStream outputStream, @NotNull Gson gson, @NotNull String clientVersion) throws IOException {
        // The ObjectOutputStream constructor writes the stream header at once.
        this.objectStream = new ObjectOutputStream(outputStream);
        this.gson = gson;
        this.clientVersion = clientVersion;
    }

    public <T> void writeObject(@NotNull T obj) throws IOException {
        JSONObjectWrapper wrapper = new JSONObjectWrapper();
        wrapper.ClassName = obj.getClass().getName();
        wrapper.ObjectJSON = gson.toJson(obj);
        wrapper.ClientCompatibleVersion = this.clientVersion;

        // The inner JSON becomes an escaped string field, for example
        // {"ClassName":"a.Foo","ObjectJSON":"{\"x\":1}",...}.
        String json = gson.toJson(wrapper);

        objectStream.writeObject(json);
    }

    public void close() throws IOException {
        // Also closes the underlying stream, which is what finishes an EncryptingOutputStream's
        // cipher.
        objectStream.close();
    }
}
