/*
 * Immutable bundle of a parsed scrambled configuration, the raw bytes it came from and its source
 * URL. getBytes hands out the stored array itself.
 */
package app.config;

import java.io.Serializable;
import java.net.URL;

public final class ConfigPackage implements Serializable
{
    private final ScrambledConfig config;
    private final byte[] bytes;
    private final URL url;

    public ConfigPackage(ScrambledConfig config, byte[] bytes, URL url)
    {
        this.config = config;
        this.bytes = bytes;
        this.url = url;
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    public ScrambledConfig getConfig()
    {
        return config;
    }

    public URL getUrl()
    {
        return url;
    }
}
