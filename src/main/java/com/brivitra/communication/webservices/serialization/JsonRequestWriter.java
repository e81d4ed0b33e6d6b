package com.brivitra.communication.webservices.serialization;

import com.brivitra.communication.objectstream.StreamObjectWriter;

import java.io.OutputStream;

/**
 * Contains utility functions for writing to JSON streams.
 */
public class JsonRequestWriter extends StreamObjectWriter
{
    /**
     * Initializes the object
     * @param outputStream The output stream.
     */
    public JsonRequestWriter(OutputStream outputStream)
    {
        // Adds nothing to StreamObjectWriter. CommandWCFServiceOperation uses it to write WCF
        // requests.
        super(outputStream);
    }
}
