package com.brivitra.communication.webservices.serialization;

import com.brivitra.communication.objectstream.StreamObjectReader;

import java.io.InputStream;

/**
 * Contains utility functions for reading objects from JSON streams.
 */
public class JsonStreamReader extends StreamObjectReader
{
    /**
     * Initializes the object
     * @param inputStream The input stream.
     */
    public JsonStreamReader(InputStream inputStream)
    {
        // Adds nothing to StreamObjectReader. CommandWCFServiceOperation uses it to read WCF
        // responses.
        super(inputStream);
    }
}
