/*
 * Describes one named argument of a request and writes a value for it into the SOAP body according
 * to its type.
 */
package com.brivitra.haiku.android.interconnect;

import android.util.Base64;

import com.brivitra.haiku.android.IXMLSerializable;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public class ICParam
{
    public String name;
    public ICType type;

    public enum ICType
    {
        ICT_Object, ICT_Int, ICT_String, ICT_ArrayOfByte, ICT_Guid
    }

    public ICParam(String n, ICType t)
    {
        name = n;
        type = t;
    }

    public void write(XmlSerializer xw, Serializable value) throws IllegalArgumentException, IllegalStateException, IOException
    {
        switch (type)
        {
        case ICT_Int:
        case ICT_String:
        case ICT_Guid:
            xw.startTag(null, name);
            // A null value produces an empty element rather than no element.
            if (value != null)
                xw.text(value.toString());
            xw.endTag(null, name);
            break;
        case ICT_ArrayOfByte:
            xw.startTag(null, name);
            if (value != null)
            {
                // The value must be a byte[] here, or the cast throws ClassCastException;
                // Base64.DEFAULT output is split into lines.
                byte[] bytes = (byte[])value;
                xw.text(Base64.encodeToString(bytes, Base64.DEFAULT));
            }
            xw.endTag(null, name);
            break;
        case ICT_Object:
            // Objects write their own element with no wrapper named after the parameter; a null
            // value or one that is not IXMLSerializable writes nothing.
            if (value instanceof IXMLSerializable)
            {
                IXMLSerializable xmlObject = (IXMLSerializable)value;
                xmlObject.writeXml(xw);
            }
            break;
        }
    }
}
