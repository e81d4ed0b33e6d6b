/*
 * Keeps one password record per tenant, user and device key, holding a PBKDF2 hash, its random
 * salt and a creation timestamp, and persists the whole map as JSON through an encrypted file.
 * getInstance creates the single instance and fills the map from disk on its first call.
 * storeAccount salts and hashes a password, replaces any entry for the key and rewrites the file.
 * isValidAccount rehashes a candidate password with the stored salt and compares the result. The
 * map is shared state, read and changed under the instance monitor.
 */
package com.talmezo.mobile;

import com.jalmevan.xcalibur.base.ObjectInputStream;
import com.jalmevan.xcalibur.base.ObjectOutputStream;
import com.talmezo.cds.cdslib.EncryptedFileInputStream;
import com.talmezo.cds.cdslib.EncryptedFileOutputStream;

import android.util.Base64;

import java.io.File;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONObject;

class MMCredentialCache
{
    static private MMCredentialCache instance = null;
    private HashMap<String, Object> cache = null;

    /**
     * 30*24*60*60 evaluates to 2,592,000; a value of 0 makes cacheStillValid(String) accept any
     * timestamp without parsing it.
     */
    long cacheExpiration = 30*24*60*60;

    static MMCredentialCache getInstance()
    {
        if (instance == null)
        {
            instance = new MMCredentialCache();
            instance.cache = new HashMap<>();
            instance.loadFromFilesystem();
        }

        return instance;
    }

    Boolean cacheStillValid(String timeStamp)
    {
        try
        {
            if (cacheExpiration == 0)
            {
                return true;
            }

            // Same pattern as timeStamp(), so stamps written by storeAccount parse here; any text
            // that fails to parse makes the method return false.
            SimpleDateFormat formatter = new SimpleDateFormat("EEEEE MMMMM yyyy HH:mm:ss.SSSZ");
            Date cacheDate = formatter.parse(timeStamp);
            Date currentDate = new Date();

            // Math.abs means a stamp lying in the future is measured the same way as one in the
            // past.
            long diff = Math.abs(currentDate.getTime() - cacheDate.getTime());

            return (diff < cacheExpiration);
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    /**
     * This overload, not the timestamp one, is the check isValidAccount uses, and it returns true
     * for every entry.
     */
    Boolean cacheStillValid()
    {
        return true;
    }

    Boolean fileExists(String filename)
    {
        File file = new File(filename);
        return file.exists();
    }

    String getCacheFilename()
    {
        return MMInteractive.getStoragManagerLocation() + "/" + "14ee4f9d-d00a-46df-b3fb-aef092f2591b";
    }

    String getKey(String tenant, String user, String deviceId)
    {
        // For example, getKey("t", "u", "d") gives "t@@@u@@@d", which is the map key and the outer
        // JSON key on disk.
        return tenant + "@@@" + user  + "@@@" + deviceId;
    }

    synchronized Boolean hasCredentials(String tenant, String user, String deviceId)
    {
        String key = getKey(tenant, user, deviceId);

        if (cache.containsKey(key))
        {
            return true;
        }
        return false;
    }

    String hashedVersion(String plain, String salt)
    {
        try
        {
            // The salt text is Base64-decoded back to raw bytes. Hashing runs 10000 iterations and
            // yields a 256-bit key, which is Base64-encoded without line breaks so it can be
            // compared as a plain string.
            PBEKeySpec spec = new PBEKeySpec(plain.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A missing file, a read error or a JSON error each leave an empty map, so stored accounts are
     * dropped from memory rather than the error being passed up.
     */
    synchronized void loadFromFilesystem()
    {
        String filename = getCacheFilename();

        if (fileExists(filename))
        {
            EncryptedFileInputStream stream = null;
            try
            {
                stream = new EncryptedFileInputStream(filename, "<ENCRYPTION_PASSWORD>", "<ENCRYPTION_SALT>");
                ObjectInputStream inputStream = new ObjectInputStream(stream);
                // The whole cache is stored as one string, the JSON text built by
                // writeToFileSystem.
                String content = inputStream.readString();

                JSONObject json = new JSONObject(content);
                cache = JsonHelper.jsonToMap(json);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                cache = new HashMap<>();
            }
            finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            cache = new HashMap<>();
        }
    }

    Boolean isValidAccount(String tenant, String password, String user, String deviceId)
    {
        synchronized (this)
        {
            String key = getKey(tenant, user, deviceId);
            // An unknown key falls through to false without any hashing.
            if (cache.containsKey(key))
            {
                HashMap circle = (HashMap) cache.get(key);
                String cachedPassword = (String) circle.get("AA762057-e894-444c-be6f-ff9d748798ff");
                final String cachedTimeStamp = (String) circle.get("AA32a356-3bc0-49e8-aaf4-f1068f510ce0");
                String cachedSalt = (String) circle.get("salt");

                // An entry with no salt never validates.
                if (cacheStillValid() && cachedSalt != null)
                {
                    // if password hashed with the stored salt = the stored password
                    String hashedVersion = hashedVersion(password, cachedSalt);
                    // String.equals returns false when no hash was stored, so a missing hash fails
                    // the check rather than throwing.
                    if (hashedVersion.equals(cachedPassword))
                    {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    synchronized void storeAccount(String tenant, String password, String user, String deviceId)
    {
        String key = getKey(tenant, user, deviceId);
        // A previous entry for the same key is discarded, so each store gets a fresh salt and
        // timestamp.
        if (hasCredentials(tenant, user, deviceId))
        {
            cache.remove(key);
        }

        // 16 random bytes encode to 24 Base64 characters.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);

        HashMap circle = new HashMap();
        circle.put("AA762057-e894-444c-be6f-ff9d748798ff", hashedVersion(password, saltText));
        circle.put("salt", saltText);
        circle.put("AA32a356-3bc0-49e8-aaf4-f1068f510ce0", timeStamp());

        cache.put(key, circle);
        // Every store rewrites the whole file. If the write fails, the error is only printed and
        // the new entry stays in memory.
        writeToFileSystem();
    }

    String timeStamp()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("EEEEE MMMMM yyyy HH:mm:ss.SSSZ");
        Date date = new Date();

        return formatter.format(date);
    }

    synchronized void writeToFileSystem()
    {
        String filename = getCacheFilename();

        try
        {
            // The JSON text is built by hand. Each key and value goes through JSONObject.quote for
            // escaping, and every inner value is cast to String. For example, one entry writes
            // {"t@@@u@@@d":{"salt" : "…",…}}.
            StringWriter sw = new StringWriter();
            sw.append("{");
            Set rootKeyset = cache.keySet();

            for (int i=0; i<rootKeyset.size(); i++)
            {
                final String keyCircle = (String) rootKeyset.toArray()[i];
                HashMap circle = (HashMap) cache.get(keyCircle);
                sw.append(JSONObject.quote(keyCircle) + ":{");

                Set circleKeySet = circle.keySet();
                for (int j=0; j<circleKeySet.size(); j++)
                {
                    String keyElement = (String) circleKeySet.toArray()[j];
                    sw.append(JSONObject.quote(keyElement) + " : " + JSONObject.quote((String) circle.get(keyElement)));
                    // A comma is written only between elements, never after the last, keeping the
                    // JSON valid for JSONObject on reload.
                    if (j+1<circleKeySet.size())
                    {
                        sw.append(",");
                    }
                }
                sw.append("}");
                if ((i+1) < rootKeyset.size())
                {
                    sw.append(",");
                }
            }
            sw.append("}");

            EncryptedFileOutputStream stream = new EncryptedFileOutputStream(filename, "<ENCRYPTION_PASSWORD>", "<ENCRYPTION_SALT>", 1);
            ObjectOutputStream outputStream = new ObjectOutputStream(stream);
            outputStream.write(sw.toString());
            outputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
