/*
 * Holds one department's text fields, read from XML; writing XML back out does nothing.
 */
package com.brivitra.haiku.android.infrastructure;

import com.brivitra.haiku.android.IXMLSerializable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DepartmentRecord implements IXMLSerializable {
    public String depID = null;
    public String profileID = null;
    public String name = null;
    public String identityType = null;

    @Override
    public void writeXml(XmlSerializer writer) {
    }

    @Override
    public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException {
        // Acts only when the parser is on a Department tag. The four child values are taken by
        // position, not by element name, so the children must come in the order department ID,
        // profile ID, name, identity type. The final nextTag moves the parser past the last child.
        if (reader.getName().equals("Department")) {
            reader.nextTag();
            depID = reader.nextText();

            reader.nextTag();
            profileID = reader.nextText();

            reader.nextTag();
            name = reader.nextText();

            reader.nextTag();
            identityType = reader.nextText();

            reader.nextTag();
        }
    }

}
