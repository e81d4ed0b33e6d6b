/*
 * Encrypts a string with an AES cipher built from the given salt and returns the result as hex
 * text.
 */
package com.brivitra.haiku.android.authentication.multifactor;

import com.brivitra.util.AesCipher;

public final class StringEncryptor
{
    public static String encryptWithSalt(String input, byte[] salt)
    {
        // A null salt is replaced by 16 zero bytes.
        if (salt == null) salt = new byte[16];
        AesCipher cipher = new AesCipher(salt);
        return cipher.encryptToHex(input);
    }
}
