/*
 * Downloads a configuration package over HTTP and parses the response body into a ScrambledConfig.
 * The parsed config, the raw bytes and the URL as originally given are wrapped together in a
 * ConfigPackage.
 */
package com.brivitra.haiku.android.configuration;

import com.brivitra.haiku.communication.support.HttpFetcher;
import com.brivitra.util.UrlUtils;
import com.brivitra.util.xml.BufferedXmlReader;

import app.config.ConfigPackage;
import app.config.ConfigurationException;
import app.config.ScrambledConfig;
import app.platform.Platform2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ConfigurationFetcher extends HttpFetcher<ConfigPackage>
{
    private final URL givenUrl;

    public ConfigurationFetcher(URL url)
    {
        // The request may go to a converted URL, but givenUrl keeps the URL as given, and the package
        // records that one.
        super(Platform2.getAppInfo().isHttpsRequired() ? UrlUtils.convert(url) : url);
        this.givenUrl = url;
    }

    /**
     * Parses the whole response from memory. If parsing throws, the exception propagates, but the
     * finally block still closes the reader and the stream.
     */
    @Override
    protected ConfigPackage parseResponse(byte[] data) throws ConfigurationException, IOException
    {
        InputStream stream = new ByteArrayInputStream(data);
        BufferedXmlReader reader = new BufferedXmlReader(Platform2.createReader(stream));

        try
        {
            ScrambledConfig config = ScrambledConfig.parse(reader);
            return new ConfigPackage(config, data, this.givenUrl);
        }
        finally
        {
            reader.close();
            stream.close();
        }
    }
}
