/*
 * Keeps one profile photo as raw bytes in memory, backed by a Base64 string in shared preferences
 * under one key. Reads load lazily from preferences when memory is empty, and every write or clear
 * updates both copies; with null preferences it is memory only.
 */
package com.brivitra.haiku.android.profile;

import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Holds the user's profile photo in memory and persists it
 * in shared preferences.
 */
public class ProfilePhotoStore
{
    private byte[] photoBytes;
    private final SharedPreferences prefs;

    public ProfilePhotoStore(SharedPreferences prefs)
    {
        this.prefs = prefs;
    }

    public byte[] getPhotoBytes()
    {
        // Once loaded, the bytes are returned without reading preferences again.
        if(photoBytes == null && prefs != null) {
            final String key = "PROFILE_PHOTO_KEY";
            final String encoded = prefs.getString(key, null);

            if(encoded != null)
                photoBytes = Base64.decode(encoded, Base64.DEFAULT);
        }

        return photoBytes;
    }

    public void clearPhoto()
    {
        if(prefs != null) {
            final String key = "PROFILE_PHOTO_KEY";
            prefs.edit().remove(key).apply();
        }

        photoBytes = null;
    }

    public void setPhotoBase64(String base64)
    {
        photoBytes = Base64.decode(base64, Base64.DEFAULT);

        if(prefs != null) {
            final String key = "PROFILE_PHOTO_KEY";
            prefs.edit().putString(key, base64).apply();
        }
    }

    public void setPhotoBytes(byte[] bytes)
    {
        photoBytes = bytes;

        if(prefs != null) {
            // Encoded with the same DEFAULT flag that getPhotoBytes decodes with.
            final String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
            final String key = "PROFILE_PHOTO_KEY";
            prefs.edit().putString(key, encoded).apply();
        }
    }
}
