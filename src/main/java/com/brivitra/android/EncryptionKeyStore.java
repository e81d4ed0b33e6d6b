package com.brivitra.android;

import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import com.brivitra.util.Base64Codec;

/*
 * KeyStore for storing keys in the Android Key Store, with a local cache.
 * 
 * To store a key simply pass a unique identifier and an encryption key to the storeKey method.
 * To retrieve a key, pass the same unique identifier to the getKey method.
 */

public class EncryptionKeyStore
{
    //Storage
    private HashMap<String, SecretKey> keys;
    
    //Singleton Instance
    private static EncryptionKeyStore instance;
    
    /*
     * Helper function for standarizing key aliases
     */
    public static String keyAlias(String identifier)
    {
        // Example: "abc" gives "abc_EncryptionKey". This differs from the Android Key Store alias
        // built by aliasFor.
        return identifier + "_EncryptionKey";
    }
    
    private EncryptionKeyStore()
    {
        keys = new HashMap<String, SecretKey>();
    }
    
    /*
     * Get the EncryptionKeyStore singleton
     */
    public static synchronized EncryptionKeyStore getInstance()
    {
        // Only creation of the instance is synchronized; the instance methods share one HashMap
        // without locking.
        if (instance == null)
        {
            instance = new EncryptionKeyStore();
        }
        
        return instance;
    }
    
    /*
     * Helper function for standardizing the keystore alias
     */
    private String aliasFor(String identifier)
    {
        // Example: "abc" gives "EpicKey_abc".
        return "EpicKey_" + identifier;
    }
    
    /*
     * Helper function to build the KeyProtection
     */
    private KeyProtection buildKeyProtection()
    {
        // Imported keys may be used only for encryption and decryption in CBC mode with PKCS7
        // padding.
        KeyProtection.Builder builder = new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
        
        builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
        builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
        
        return builder.build();
    }
    
    /*
     * Helper function to load the Android KeyStore
     */
    private KeyStore loadKeyStore()
    {
        KeyStore keyStore = null;
        
        try
        {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android Key Store is loaded without an input stream or password.
            keyStore.load(null);
        }
        catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e)
        {
            Log.e("EpicKeyStore", "Failed to load KeyStore", e);
            // A null result makes callers skip the key store entirely.
            keyStore = null;
        }
        
        return keyStore;
    }
    
    /*
     * Delete an existing key based on its unique identifier.
     */
    public void deleteKey(String identifier)
    {
        KeyStore keyStore = loadKeyStore();
        
        if (keyStore != null)
        {
            String keyName = aliasFor(identifier);
            try
            {
                if (keyStore.containsAlias(keyName))
                {
                    keyStore.deleteEntry(keyName);
                }
            }
            catch (KeyStoreException e)
            {
                Log.e("EpicKeyStore", "Failed to delete key entry with alias " + keyName, e);
            }
        }
        
        // The cached entry is dropped even if the key store was unavailable or deletion failed.
        keys.remove(identifier);
    }
    
    /*
     * Checks the local cache and Android Key Store for the key based on its unique identifier
     */
    public SecretKey getKey(String identifier)
    {
        SecretKey key = null;
        
        // Cache hits never touch the key store. Only non-null keys are cached, so a missing key is
        // looked up again on every call.
        if (keys.containsKey(identifier))
        {
            key = keys.get(identifier);
        }
        else
        {
            KeyStore keyStore = loadKeyStore();
            
            if (keyStore != null)
            {
                String keyName = aliasFor(identifier);
                try
                {
                    if (keyStore.containsAlias(keyName) && keyStore.isKeyEntry(keyName))
                    {
                        // Android Key Store entries take no password, hence null.
                        key = (SecretKey)keyStore.getKey(keyName, null);
                    }
                }
                catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e)
                {
                    Log.e("EpicKeyStore", "Failed to retrieve key with alias " + keyName + " from storage", e);
                    key = null;
                }
            }
            
            if (key != null)
            {
                keys.put(identifier, key);
            }
        }
        
        return key;
    }
    
    /*
     * Import an encoded AES encryption key into the Android Key Store.
     */
    public void importKey(String identifier, String key) throws InvalidKeyException
    {
        // Null and "" are both rejected before decoding.
        if (TextUtils.isEmpty(key))
        {
            throw new InvalidKeyException("Key cannot be empty");
        }
        
        byte[] keyBytes = Base64Codec.decode(key);
        
        storeKey(identifier, keyBytes);
    }
    
    public void storeKey(String identifier, byte[] keyBytes) throws InvalidKeyException
    {
        if (keyBytes == null || keyBytes.length == 0)
        {
            throw new InvalidKeyException("Key cannot be empty");
        }
        
        // The cache is cleared first, so the next getKey reads the key store entry rather than the
        // raw key.
        keys.remove(identifier);
        
        SecretKey key = new SecretKeySpec(keyBytes, "AES");
        KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(key);
        
        KeyStore keyStore = loadKeyStore();
        
        // If the key store cannot be loaded, the key is stored nowhere and an exception is thrown.
        if (keyStore == null)
        {
            throw new InvalidKeyException("Unable to load key store for identifier " + identifier);
        }
        
        if (keyStore != null)
        {
            String keyName = aliasFor(identifier);
            try
            {
                keyStore.setEntry(keyName, entry, buildKeyProtection());
            }
            catch (KeyStoreException e)
            {
                throw new InvalidKeyException("Unable to set entry for identifier " + keyName, e);
            }
        }
    }
}
