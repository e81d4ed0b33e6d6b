/*
 * Keeps configuration settings keyed by guid, holding at most one per guid, and moves the whole
 * set to and from XML. It accepts a single root element whose "Settings" children are parsed by
 * ConfigurationSettings.read. fromString and toXml go through UTF-8 strings. equals and hashCode
 * rely on map equality, and so on ConfigurationSettings.equals.
 */
package com.brivitra.haiku.android.configuration;

import app.platform.Platform2;

import com.brivitra.util.xml.BufferedXmlReader;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;

public final class ConfigurationSettingsCollection implements Serializable
{
    /**
     * The key is always the settings' own guid, which add guarantees is not null.
     */
    private final HashMap<String, ConfigurationSettings> settings = new HashMap<>();

    public static ConfigurationSettingsCollection fromString(String xml) throws IOException
    {
        InputStream stream = new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8")));
        BufferedXmlReader reader = new BufferedXmlReader(Platform2.createReader(stream));
        ConfigurationSettingsCollection result = read(reader);
        reader.close();
        stream.close();
        return result;


    }

    /**
     * The root element's name is not checked. Children other than Settings are skipped. Settings
     * without a guid are dropped by add, and a later Settings with the same guid replaces an
     * earlier one.
     */
    public static ConfigurationSettingsCollection read(TypedXmlReader reader)
    {
        ConfigurationSettingsCollection collection = new ConfigurationSettingsCollection();
        reader.readStartElement();

        while (reader.atElement())
        {
            if (reader.getQualifiedName().equals("Settings"))
            {
                ConfigurationSettings settings = ConfigurationSettings.read(reader);
                collection.add(settings);
            }
            else if (reader.isEmptyElement())
            {
                reader.skipElement();
            }
            else
            {
                reader.readStartElement();
                reader.advance();
                reader.readEndElement();
            }
        }

        reader.readEndElement();

        return collection;
    }

    /**
     * Converts the collection to an xml string
     */
    public static String toXml(ConfigurationSettingsCollection collection) throws IOException {

        // An empty collection gives an empty string rather than a document with an empty
        // Collection element.
        if (collection.settings.size() == 0)
            return "";

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        XmlWriter writer = Platform2.createWriter(stream);

        // <?xml version="1.0" encoding="UTF-8" standalone="yes" ?>
        writer.writeNamespace("1.0", "UTF-8", true);
        write(writer, collection);
        writer.writeEndDocument();

        String result = stream.toString("UTF-8");
        writer.close();
        stream.close();

        return result;
    }

    /**
     * A null collection still writes an empty Collection element. Settings come out in HashMap
     * order, which is unspecified.
     */
    public static void write(XmlWriter writer, ConfigurationSettingsCollection collection) {
        writer.writeStartElement("Collection");

        if (collection != null)
        {
            for (ConfigurationSettings settings : collection.settings.values())
            {
                ConfigurationSettings.write(writer, settings);
            }
        }

        writer.writeEndElement();
    }


    /**
     * Ignores null settings and settings without a guid, and replaces any existing entry with the
     * same guid.
     */
    public void add(ConfigurationSettings setting)
    {
        if (setting == null || setting.getGuid() == null)
            return;

        settings.put(setting.getGuid(), setting);
    }

    public ConfigurationSettings get(String guid)
    {
        if (guid == null)
            return null;

        return settings.get(guid);
    }

    /**
     * Since add never stores a null guid, removing null changes nothing.
     */
    public void remove(String guid)
    {
        settings.remove(guid);
    }

    public boolean equals(Object another)
    {
        if (this == another)
        {
            return true;
        }

        if (another == null || this.getClass() != another.getClass())
        {
            return false;
        }

        ConfigurationSettingsCollection collection = (ConfigurationSettingsCollection)another;
        return this.settings.equals(collection.settings);
    }

    public int hashCode()
    {
        return this.settings.hashCode();
    }
}
