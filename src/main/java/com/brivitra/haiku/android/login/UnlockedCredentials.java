/*
 * Holds the key derived from a checked password and uses it to wrap or unwrap the account's cipher
 * key with AES. updateCipherKey records the user ID and stores a newly encrypted key with a random
 * IV; decryptCipherKey reverses this. These changes are in memory only, until the object is passed
 * to OfflineAccountStore.saveAccount.
 */
package com.brivitra.haiku.android.login;

import com.brivitra.util.AesUtil;

import java.security.SecureRandom;

/**
 * Represents an unlocked {@code OfflineCredentials} object. The password has
 * been hashed and validated and the cipher key has been derived.
 */
public class UnlockedCredentials extends OfflineCredentials
{
    private byte[] cipherKey;

    UnlockedCredentials(OfflineCredentials credentials, byte[] cipherKey)
    {
        super(credentials);
        this.cipherKey = cipherKey;
    }

    public byte[] decryptCipherKey()
    {
        // Returns null until a user ID, an encrypted key and the derived key are all present.
        if (getUserId() != null && getEncryptedCipherKey() != null && cipherKey != null)
        {
            byte[] result = AesUtil.decrypt(getEncryptedCipherKey(),
                cipherKey, getCipherIv());
            return result;
        }
        return null;
    }

    public void updateCipherKey(String userId, byte[] cipherKey)
    {
        setUserId(userId);

        // The incoming key is first fitted to 256 bits, and a fresh random 16-byte IV is made on
        // each update.
        byte[] cipherPassword = AesUtil.fitToKeySize(cipherKey, 256);
        byte[] cipherIv = new byte[16];
        new SecureRandom().nextBytes(cipherIv);

        setCipherKey(AesUtil.encrypt(cipherPassword, this.cipherKey, cipherIv),
            cipherIv);
    }
}
