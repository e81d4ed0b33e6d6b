package com.brivitra.communication.webservices.serialization;

import com.brivitra.communication.objectstream.StreamObjectReader;
import com.brivitra.communication.serialization.PropertyDefinition;
import com.brivitra.util.IsoDateFormat;

import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;

/**
 * Contains methods for parsing web responses.
 */
public class JsonResponseParser extends StreamObjectReader
{

    /**
     * Initializes the object.
     * @param inputStream The stream to be used for reading.
     */
    public JsonResponseParser(InputStream inputStream)
    {
        super(inputStream);
    }

    @Override
    public void beginDictionary() {
        // Dictionaries map to JSON objects, and their keys are the object's member names.
        reader.beginObject();
    }

    @Override
    public boolean atEndOfDictionary() {
        return reader.isObjectEnd();
    }

    @Override
    public Date readDate() {

        //JSON date strings use the ISO date format.
        try
        {
            // A date string that fails to parse becomes null instead of failing the whole read.
            return IsoDateFormat.getSharedInstance().parse(reader.readStringValue());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void readKeyValue(PropertyDefinition metadata, Object[] outKeyValuePair) {
        // The key is taken first; the value is read afterwards with the property metadata.
        outKeyValuePair[0] = reader.getKey();
        outKeyValuePair[1] = readValue(metadata);
    }

    @Override
    public void endDictionary() {
        reader.endObject();
    }

}
