/*
 * Static AES/CBC/PKCS5Padding helpers that take raw key and IV bytes on each call. initCipher
 * builds and initialises a Cipher, and encrypt and decrypt run it once, returning null on block
 * size or padding errors. fitToKeySize shapes arbitrary bytes to a given key length.
 */
package com.brivitra.util;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil
{
    public static byte[] encrypt(byte[] clear, byte[] key, byte[] initializationVector)
    {
        byte[] encrypted = null;

        Cipher cipher = initCipher(Cipher.ENCRYPT_MODE, key, initializationVector);
        try
        {
            encrypted = cipher.doFinal(clear);
        }
        catch (IllegalBlockSizeException | BadPaddingException ignored)
        {
        }

        return encrypted;
    }

    public static byte[] decrypt(byte[] encrypted, byte[] key, byte[] initializationVector)
    {
        Cipher cipher = initCipher(Cipher.DECRYPT_MODE, key, initializationVector);
        try
        {
            return cipher.doFinal(encrypted);
        }
        catch (IllegalBlockSizeException ignored)
        {
        }
        catch (BadPaddingException e)
        {
            // Only a padding failure, which a wrong key or IV usually causes, is printed; both
            // kinds of failure still return null.
            e.printStackTrace();
        }

        return null;
    }

    // initialize AESCrypt engine
    public static Cipher initCipher(int encryptionMode, byte[] key, byte[] initializationVector)
    {
        Cipher cipher = createCipher();

        SecretKeySpec secretSpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(initializationVector);

        try
        {
            // Key and IV exceptions are swallowed, and the cipher is returned whether or not init
            // succeeded.
            cipher.init(encryptionMode, secretSpec, ivSpec);
        }
        catch (InvalidKeyException | InvalidAlgorithmParameterException ignored)
        {
        }

        return cipher;
    }

    private static Cipher createCipher()
    {
        Cipher cipher = null;

        try
        {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException ignored)
        {
        }

        return cipher;
    }

    public static byte[] fitToKeySize(byte[] key, int maxKeyLengthInBits)
    {

        // fit byte array to the given key size in bits, zero-padded or truncated.
        int keySize = maxKeyLengthInBits / 8;
        // Example: a 20-byte key fitted to 128 bits keeps its first 16 bytes. A 10-byte key fitted
        // to 256 bits becomes 32 bytes ending in 22 zero bytes, because allocate fills the buffer
        // with zeros.
        ByteBuffer bytes = ByteBuffer.allocate(keySize);
        bytes.put(key, 0, Math.min(key.length, keySize));

        return bytes.array();
    }
}
