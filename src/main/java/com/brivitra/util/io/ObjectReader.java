/*
 * Reads one record in the format ObjectWriter produces: a Java-serialized String holding a JSON
 * wrapper with a class name and the object's own JSON. The wrapper is parsed with Gson, its class
 * name is passed to a ClassNameChecker and loaded with Class.forName, and the inner JSON is
 * decoded as that class.
 */
package com.brivitra.util.io;

import com.brivitra.util.serialization.ClassNameChecker;
import com.google.gson.Gson;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Used for reading serialized objects of a specific type from an object input stream.
 */
public class ObjectReader {
    private final ObjectInputStream objectStream;

    @NotNull
    private final Gson gson;

    @NotNull
    private final ClassNameChecker classNameChecker;

    public ObjectReader(@NotNull InputStream inputStream, @NotNull Gson gson) {
        this(inputStream, gson, ClassNameChecker.DEFAULT);
    }

    public ObjectReader(@NotNull InputStream inputStream, @NotNull Gson gson, @NotNull ClassNameChecker classNameChecker) {
        ObjectInputStream objectStream = null;
        try {
            // The ObjectInputStream constructor reads the stream header right away, so an empty or
            // foreign stream fails here, and the error is rethrown unchecked.
            objectStream = new ObjectInputStream(inputStream);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        this.objectStream = objectStream;
        this.gson = gson;
        this.classNameChecker = classNameChecker;
    }

    public <T> T readObject() throws ClassNotFoundException {
        String json;
        try {
            // If the first serialized object is not a String, this throws ClassCastException.
            json = (String)objectStream.readObject();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        JSONObjectWrapper wrapper = gson.fromJson(json, JSONObjectWrapper.class);

        String className = wrapper.ClassName;
        // The name goes to the checker before Class.forName loads anything.
        classNameChecker.check(className);

        if (className == null) {
            throw sneakyThrow(new IOException("Unable to determine class name for deserialization."));
        }

        // Gson decodes into the named runtime class rather than T, so the cast to T is unchecked.
        return (T) gson.fromJson(wrapper.ObjectJSON, Class.forName(className));
    }

    public void close() {
        try {
            objectStream.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
