package com.brivitra.pushnotifications;

import android.util.Log;

import androidx.annotation.Nullable;

import com.brivitra.android.EncryptionKeyStore;
import com.brivitra.util.AesCipher;
import com.brivitra.util.Base64Codec;

import javax.crypto.SecretKey;

/**
 * Decrypts encrypted content of incoming notifications.
 */
public class NotificationDecrypter {


    /**
     * Build an instance of the {@link AesCipher} if possible.
     *
     * @param initializationVector  The initialization vector used to decrypt the value.
     * @param keyId                 The ID of the key.
     * @return                      A valid instance of {@link AesCipher} if the appropriate
     *                              key is present on the device, otherwise null.
     */
    @Nullable
    private static AesCipher buildCrypto(String initializationVector, String keyId) {

        // The key is looked up by the alias derived from keyId, not by keyId itself.
        final String alias = EncryptionKeyStore.keyAlias(keyId);
        final SecretKey secretKey = EncryptionKeyStore.getInstance().getKey(alias);

        // Without the key there is nothing to decrypt with.
        if (secretKey != null) {
            // The IV arrives as Base64 text and is decoded before use.
            return new AesCipher(secretKey, Base64Codec.decode(initializationVector));
        }

        Log.d(NotificationDecrypter.class.toString(), "Crypto build failed due to key missing for identifier " + alias);
        return null;
    }

    /**
     * Decrypt an entity contained in the message using the key with the given ID and the given
     * initialization vector.
     *
     * @param entity                    The content to decrypt.
     * @param initializationVector      The AES IV
     * @param keyId                      The AES key ID
     * @return                          The decrypted value
     */
    public static String decrypt(final String entity, final String initializationVector, final String keyId) {

        AesCipher crypto = NotificationDecrypter.buildCrypto(initializationVector, keyId);
        // crypto is null when the key is missing, and that null is passed on to decryptIfPresent.
        return AesCipher.decryptIfPresent(entity, crypto);
    }

}
