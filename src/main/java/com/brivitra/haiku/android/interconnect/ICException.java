/*
 * An exception read from a server fault element. readXml fills the code, the description and an
 * optional source and type, then formats them into the text that toString returns. writeXml writes
 * nothing, and toString returns null until readXml has run.
 */
package com.brivitra.haiku.android.interconnect;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.utils.Misc;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ICException extends Exception implements IXMLSerializable
{
    private static final long serialVersionUID = 1L;
    public String code = null;
    public String description = null;
    public String source = null;
    public String type = null;
    
    @Override
    public void writeXml(XmlSerializer writer)
    {
        
    }

    private String message = null;
    
    @Override
    public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException
    {
        // The reader must start on the fault's start tag; the first two children are read as code
        // and then description, and both are required.
        reader.nextTag();
        code = reader.nextText();
        
        reader.nextTag();
        description = reader.nextText();
        
        int tag = reader.nextTag();
        // An optional detail block follows. Here source gets the element name, not text.
        if (tag == XmlPullParser.START_TAG) // a pullparser tag beginning, probably source
        {
            reader.nextTag();
            source = reader.getName();
            
            reader.nextTag();
            type = reader.nextText();
            reader.nextTag();
            
            reader.nextTag();
        }        
        
        // When the detail block is absent, source and type are passed to the format as null.
        message = String.format(Misc.icExceptionFormatString, description, source, type, code);
    }
    
    @Override
    public String toString() {
        return message;
    }
}
