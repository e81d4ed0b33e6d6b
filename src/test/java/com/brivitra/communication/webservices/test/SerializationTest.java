/*
 * Round-trips sample records through the project's JSON and multipart writers and its two JSON
 * readers. write() serializes one record, closes the writer and returns the stream as UTF-8 text.
 * The tests compare that text as parsed JSON trees, so member order and spacing do not matter. The
 * multipart test also checks the binary parts the writer collects beside the JSON.
 */
package com.brivitra.communication.webservices.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivitra.communication.objectstream.ObjectWriter;
import com.brivitra.communication.webservices.serialization.JsonRequestWriter;
import com.brivitra.communication.webservices.serialization.JsonResponseParser;
import com.brivitra.communication.webservices.serialization.JsonStreamReader;
import com.brivitra.communication.webservices.serialization.MultipartRequestWriter;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The sample records written as requests and read back as responses by the project's serializers.
 */
public class SerializationTest {

    /**
     * close() comes before the stream is read, so anything the writer emits on closing is in the
     * text. out must be the stream the writer wraps.
     */
    private static String write(ObjectWriter writer, ByteArrayOutputStream out, Object record) throws Exception {
        writer.writeObject(record);
        writer.close();
        return out.toString("UTF-8");
    }

    @Test
    public void requestIsWrittenAsJsonAndResponseIsReadBack() throws Exception {
        AllergyRequest request = new AllergyRequest();
        // The quote and newline test escaping: the expected JSON has them as \" and \n inside the
        // string.
        request.setPatientID("Z\"12\n");
        request.setDisplayReviewed(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        String json = write(new JsonRequestWriter(out), out, request);

        // Verbose is false although the test never sets it, so an unset boolean member is still
        // written, with its default.
        assertEquals(JsonParser.parseString("{\"DisplayReviewed\":true,\"PatientID\":\"Z\\\"12\\n\",\"Verbose\":false}"),
                JsonParser.parseString(json));

        // unknown members are skipped, a null string stays null
        AllergyResponse response = new AllergyResponse();
        // Preset so the test can see the input's null StatusMessage overwrite it.
        response.setStatusMessage("old");
        // Extra nests an object, an array and a null, and AllergyResponse has none of them. The
        // parser has to skip the whole value and still read the members after it.
        JsonResponseParser parser = new JsonResponseParser(new ByteArrayInputStream(
                "{\"Extra\":{\"a\":[1,{\"b\":null}]},\"ExternalAllergies\":true,\"StatusMessage\":null}".getBytes(StandardCharsets.UTF_8)));
        // Fills the instance passed in rather than creating one.
        parser.readObject(response);
        parser.close();
        assertTrue(response.isExternalAllergies());
        assertNull(response.getStatusMessage());
    }

    @Test
    public void numberArraysAreReadIntoPrimitiveArrays() throws Exception {
        UploadManyResponse response = new UploadManyResponse();
        // A separate reader from JsonResponseParser. The JSON array becomes an int[], with zero
        // and a negative value kept.
        JsonStreamReader reader = new JsonStreamReader(new ByteArrayInputStream(
                "{\"Message\":\"stored\",\"Count\":3,\"Sizes\":[10,0,-7]}".getBytes(StandardCharsets.UTF_8)));
        reader.readObject(response);
        reader.close();
        assertEquals("stored", response.getMessage());
        assertEquals(3, response.getCount());
        assertArrayEquals(new int[]{10, 0, -7}, response.getSizes());
    }

    @Test
    public void binaryValuesBecomePartsKeyedByTheirPath() throws Exception {
        // Built through newRecord, which also works when the no-argument constructor is not
        // accessible from here.
        ObjectWithDataProperty first = (ObjectWithDataProperty) newRecord(ObjectWithDataProperty.class);
        first.setPatientID("P1");
        first.setFileName_Data(new byte[]{1, 2, 3});
        ObjectWithDataProperty second = (ObjectWithDataProperty) newRecord(ObjectWithDataProperty.class);
        second.setPatientID("P2");
        ObjectWithArrayProperty group = (ObjectWithArrayProperty) newRecord(ObjectWithArrayProperty.class);
        group.setGroupID("G");
        group.setPatients(new ObjectWithDataProperty[]{first, second});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MultipartRequestWriter writer = new MultipartRequestWriter(out);
        // With path tracking on, each part's key is the value's path from the root record, array
        // index included.
        writer.setPathTracking(true);

        String json = write(writer, out, group);

        // the bytes stand as null in the JSON; only the non-null value becomes a part
        assertEquals(JsonParser.parseString("{\"GroupID\":\"G\",\"Patients\":[{\"FileName_Data\":null,\"PatientID\":\"P1\"},"
                + "{\"FileName_Data\":null,\"PatientID\":\"P2\"}]}"), JsonParser.parseString(json));
        // Only first has bytes; second's are null, so it yields no part and the array has one
        // entry.
        Map.Entry<String, byte[]>[] parts = writer.getParts();
        assertEquals(1, parts.length);
        assertEquals("Patients[0].FileName_Data", parts[0].getKey());
        assertArrayEquals(new byte[]{1, 2, 3}, parts[0].getValue());
    }

    /**
     * setAccessible(true) lets newInstance call a non-public no-argument constructor. The method
     * is package-level so other tests in this package can use it too.
     */
    static Object newRecord(Class<?> type) throws Exception {
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
