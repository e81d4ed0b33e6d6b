/*
 * Holds the stored settings for one configuration: its guid, password, origin URL and last update
 * time. They are written to and read from a "Settings" XML element. create builds an instance from
 * a parsed ScrambledConfig. read and write convert to and from XML. equals and hashCode compare
 * all four fields, null-safely, so collections of settings can be compared.
 */
package com.brivitra.haiku.android.configuration;

import app.config.ScrambledConfig;
import app.platform.Platform2;

import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

import java.io.Serializable;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ConfigurationSettings implements Serializable
{

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Locale.US keeps
     * day and month names in English whatever the device locale.
     */
    final static ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        }
    };
    private final String guid;
    private final String password;
    private final String originUrl;
    private final Date lastUpdate;

    private ConfigurationSettings(String guid, String password, String url, Date lastUpdate)
    {
        this.guid = guid;
        this.password = password;
        this.originUrl = url;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Only the guid is taken from the config; the URL is stored as its string form.
     */
    public static ConfigurationSettings create(ScrambledConfig config, String password, URL url, Date lastUpdate)
    {
        return new ConfigurationSettings(config.getGuid(), password, url.toString(), lastUpdate);
    }

    /**
     * Expects the reader at the start of the Settings element and consumes it through its end tag.
     * Child elements may come in any order, and a repeated one keeps its last value. An absent
     * element leaves its field null. An unparsable LastUpdate is logged and left null.
     */
    public static ConfigurationSettings read(TypedXmlReader reader)
    {
        reader.readStartElement();

        String guid = null;
        String password = null;
        String url = null;
        Date lastUpdated = null;

        while (reader.atElement())
        {
            switch (reader.getQualifiedName())
            {
                case "Guid":
                    guid = reader.readString();
                    break;
                case "Password":
                    password = reader.readString();
                    break;
                case "OriginURL":
                    url = reader.readString();
                    break;
                case "LastUpdate":
                    try
                    {
                        lastUpdated = dateFormat.get().parse(reader.readString());
                    }
                    catch (ParseException ex)
                    {
                        Platform2.logWarning("Config", "Unable to parse last update time." + ex.getMessage());
                    }
                    break;
                // Unknown elements are consumed so the loop can continue. A non-empty one is read
                // as a start tag, a single advance and an end tag.
                default:
                    if (reader.isEmptyElement())
                        reader.skipElement();
                    else
                    {
                        reader.readStartElement();
                        reader.advance();
                        reader.readEndElement();
                    }
            }
        }

        reader.readEndElement();

        return new ConfigurationSettings(guid, password, url, lastUpdated);
    }

    /**
     * Writes Guid, Password, OriginURL and LastUpdate in that order. LastUpdate is omitted when
     * lastUpdate is null.
     */
    public static void write(XmlWriter writer, ConfigurationSettings settings) {
        writer.writeStartElement("Settings");

        writer.writeStartElement("Guid");
        writer.writeText(settings.guid);
        writer.writeEndElement();

        writer.writeStartElement("Password");
        writer.writeText(settings.password);
        writer.writeEndElement();

        writer.writeStartElement("OriginURL");
        writer.writeText(settings.originUrl);
        writer.writeEndElement();

        if (settings.lastUpdate != null)
        {
            writer.writeStartElement("LastUpdate");
            // The format keeps whole seconds only, so a lastUpdate read back equals the one
            // written only if it had no milliseconds.
            writer.writeText(dateFormat.get().format(settings.lastUpdate));
            writer.writeEndElement();
        }

        writer.writeEndElement();
    }

    public String getGuid()
    {
        return this.guid;
    }

    public Date getLastUpdate()
    {
        return this.lastUpdate;
    }

    public String getPassword()
    {
        return this.password;
    }

    /**
     * Requires the exact class, and compares password, lastUpdate, originUrl and guid, treating
     * two nulls as equal.
     */
    public boolean equals(Object another)
    {
        if (this == another)
        {
            return true;
        }
        if (another != null && ConfigurationSettings.class == another.getClass())
        {
            ConfigurationSettings s = (ConfigurationSettings)another;

            if ((this.password != null) ? (!this.password.equals(s.password)) : (s.password != null))
            {
                return false;
            }

            if ((this.lastUpdate != null) ? (!this.lastUpdate.equals(s.lastUpdate)) : (s.lastUpdate != null))
            {
                return false;
            }

            if ((this.originUrl != null) ? (!this.originUrl.equals(s.originUrl)) : (s.originUrl != null))
            {
                return false;
            }

            return !((this.guid != null) ? (!this.guid.equals(s.guid)) : (s.guid != null));
        }

        return false;
    }

    /**
     * Combines the same four fields as equals with the usual multiply-by-31 scheme, so equal
     * settings always hash alike.
     */
    public int hashCode()
    {
        int result = (this.password != null) ? this.password.hashCode() : 0;
        result = 31 * result + ((this.lastUpdate != null) ? this.lastUpdate.hashCode() : 0);
        result = 31 * result + ((this.originUrl != null) ? this.originUrl.hashCode() : 0);
        result = 31 * result + ((this.guid != null) ? this.guid.hashCode() : 0);
        return result;
    }
}
