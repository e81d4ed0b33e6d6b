/*
 * Password-protected container for a configuration. load or parse reads an XML element with a
 * guid, name, password hash, base64 data and an optional generation stamp. decrypt then checks the
 * password against the stored hash, decrypts the data with a key derived from the same password,
 * and parses the plaintext into a Configuration2. Both hash and key come from the one shared
 * static cipher, each with its own salt, so a wrong password fails before any decryption.
 */
package app.config;

import app.platform.Platform2;
import com.brivitra.util.AesCipher;
import com.brivitra.util.io.DecryptingInputStream;
import com.brivitra.util.io.StreamUtils;
import com.brivitra.util.xml.BufferedXmlReader;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.crypto.CipherInputStream;

/**
 * Password-protected configuration file whose encrypted data holds a Configuration2.
 */
public final class ScrambledConfig implements Serializable
{
    /**
     * Shared by every call and set up once when the class loads.
     */
    private static final AesCipher scrambler;
    static
    {
        scrambler = AesCipher.EMPTY;
        scrambler.deriveKeyHex("", "SALT_PLACEHOLDER");
    }

    private String generated;
    private byte[] data;
    private String guid;
    private String name;
    private String passwordHash;

    private ScrambledConfig() { }

    public static boolean checkPassword(ScrambledConfig config, String password)
    {
        String hash = scrambler.deriveKeyHex(password, "SALT_PLACEHOLDER");
        // parse refuses a configuration without a hash, so a loaded instance always has one to
        // compare. The check is a plain string equality of the derived hex.
        return config.getPasswordHash().equals(hash);
    }

    public static ScrambledConfig parse(TypedXmlReader xr) throws ConfigurationException
    {
        ScrambledConfig sc = new ScrambledConfig();
        xr.readStartElement();

        while (xr.atElement())
        {
            switch (xr.getQualifiedName())
            {
                case "Generated":
                    sc.generated = xr.readString();
                    break;

                case "Data":
                    sc.data = xr.readBase64();
                    break;

                case "Guid":
                    sc.guid = xr.readString();
                    break;

                case "Name":
                    sc.name = xr.readString();
                    break;

                case "PasswordHash":
                    sc.passwordHash = xr.readString();
                    break;

                default:
                    // Unknown elements are stepped over: an empty one is skipped; otherwise one
                    // inner node is passed before its end tag is read.
                    if (xr.isEmptyElement()) xr.skipElement();
                    else
                    {
                        xr.readStartElement();
                        xr.advance();
                        xr.readEndElement();
                    }
                    break;
            }
        }

        xr.readEndElement();

        // Generated is the only optional field; each missing required field stops parsing with its
        // own message.
        if (sc.guid == null)
            throw new ConfigurationException("configuration is missing guid");
        if (sc.data == null)
            throw new ConfigurationException("configuration is missing data");
        if (sc.passwordHash == null)
            throw new ConfigurationException("configuration is missing password");
        if (sc.name == null)
            throw new ConfigurationException("configuration is missing name");

        return sc;
    }
    public static ScrambledConfig load(InputStream is) throws ConfigurationException, IOException
    {
        // the stream itself is left open
        BufferedXmlReader xr = new BufferedXmlReader(Platform2.createReader(is));
        try
        {
            ScrambledConfig sc = parse(xr);
            return sc;
        }
        finally
        {
            xr.close();
        }
    }

    public static Configuration2 decrypt(ScrambledConfig sc, String password) throws ConfigurationException, IOException
    {
        // A mismatch throws IllegalStateException rather than ConfigurationException, so callers
        // must catch both.
        if (checkPassword(sc, password))
        {
            // The key is derived with a different salt than the one used for the stored hash.
            byte[] key = scrambler.deriveKeyBytes(password, "KEY_SALT_PLACEHOLDER");
            byte[] iv = scrambler.getIv();
            ByteArrayInputStream bais = new ByteArrayInputStream(sc.getData());
            CipherInputStream cis = new DecryptingInputStream(bais, key, iv);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedXmlReader xr = null;
            try
            {
                // The whole plaintext is buffered in memory before XML parsing begins. Read and
                // XML failures are wrapped in ConfigurationException.
                StreamUtils.copy(cis, baos);
                ByteArrayInputStream bais2 = new ByteArrayInputStream(baos.toByteArray());
                try
                {
                    xr = new BufferedXmlReader(Platform2.createReader(bais2));
                    Configuration2 config = new Configuration2();
                    config.read(xr);
                    return config;
                }
                catch (XmlException e)
                {
                    throw new ConfigurationException(e);
                }
            }
            catch (IOException e)
            {
                throw new ConfigurationException(e);
            }
            finally
            {
                // The reader exists only if decryption finished; the cipher stream is closed
                // either way.
                if (xr != null)
                    xr.close();
                cis.close();
            }
        }
        else
        {
            throw new IllegalStateException("The password given doesn't match the password hash.");
        }
    }

    public byte[] getData()
    {
        return data;
    }

    public String getGenerated()
    {
        return generated;
    }

    public String getGuid()
    {
        return guid;
    }

    public String getName()
    {
        return name;
    }

    public String getPasswordHash()
    {
        return passwordHash;
    }

}
