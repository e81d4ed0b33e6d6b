/*
 * Serializes a request as JSON while pulling every non-null byte array out into a list of parts
 * keyed by the writer's current path, writing null in the JSON in its place. The caller writes the
 * object first and then reads getParts to append the binary parts after the JSON.
 */
package com.brivitra.communication.webservices.serialization;

import com.brivitra.communication.objectstream.StreamObjectWriter;
import com.brivitra.util.Conversions;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Writes a JSON request and collects binary values as separate parts keyed by their path.
 */
public class MultipartRequestWriter extends StreamObjectWriter {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Dates are written
     * in UTC to whole seconds, so the epoch start becomes 1970-01-01T00:00:00Z.
     */
    private static ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>(){
        @Override
        protected DateFormat initialValue() {

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat;

        }
    };

    private List<Map.Entry<String, byte[]>> parts;

    public MultipartRequestWriter(OutputStream stream) {
        super(stream);
    }

    @Override
    public void beginDictionary() throws IOException {
        this.writer.beginObject();
    }

    @Override
    public void writeValueName() {

    }

    @Override
    public void writeBytes(byte[] value) throws IOException {

        // Null is written first so the JSON keeps the property in both cases; a null array adds no
        // part.
        writeNull();
        if(value == null) return;

        if(this.parts == null){
            this.parts = new ArrayList<Map.Entry<String, byte[]>>();
        }

        // getPath names the part by the property's location, which depends on the caller having
        // turned on path tracking before writing.
        Map.Entry<String, byte[]> part = new AbstractMap.SimpleEntry<String, byte[]>(this.getPath(), value);
        this.parts.add(part);

    }

    @Override
    public void writeDate(Date value) throws IOException {

        //JSON date strings use the ISO date format.
        String dateString = dateFormat.get().format(value);
        this.writer.writeString(dateString);

    }

    @Override
    public void writeKey(String key) throws IOException {
        this.writer.writeName(key);
    }

    @Override
    public void endDictionary() throws IOException {
        this.writer.endObject();
    }

    @SuppressWarnings("unchecked")
    public Map.Entry<String, byte[]>[] getParts(){

        // Returns null, not an empty array, when no bytes were written, so callers must check for
        // it.
        if(this.parts == null) return null;
        return (Map.Entry<String, byte[]>[]) Conversions.toTypedArray(this.parts, Map.Entry.class);

    }

    @Override
    public void endEntry() { }
}
