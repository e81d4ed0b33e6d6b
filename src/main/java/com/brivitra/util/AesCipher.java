/*
 * Wraps one AES key and IV for CBC encryption and decryption, plus text helpers that pass
 * ciphertext through Base64Codec and a key derivation built on SHA-1. decryptHexUtf8 undoes
 * encryptToHex, since both use PKCS5 padding and UTF-8. decryptHexWindows1252 prefers PKCS7
 * padding and reads the bytes as Windows-1252. Failures are printed or ignored and come back as
 * null rather than as exceptions.
 */
package com.brivitra.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
    public static final AesCipher EMPTY_ZERO_IV = new AesCipher(new byte[] {}, new byte[16]);
    public static final AesCipher EMPTY = new AesCipher(new byte[] {}, new byte[] {});

    private final byte[] iv;
    private final IvParameterSpec ivSpec;
    private final SecretKey key;
    /**
     * One SHA-1 instance is reused by every digest call, and digest(byte[]) resets it after each
     * use; it stays null when no SHA-1 provider exists.
     */
    private MessageDigest digest;

    public AesCipher(SecretKey key, byte[] iv)
    {
        this.iv = iv;
        this.ivSpec = new IvParameterSpec(iv);
        this.key = key;

        try
        {
            digest = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
    }

    public AesCipher(byte[] key, byte[] iv)
    {
        // A key spec can't be empty: an empty key or IV is taken as AES's all-zero block.
        this(new SecretKeySpec(key.length == 0 ? new byte[16] : key, "AES"), iv.length == 0 ? new byte[16] : iv);
    }

    public AesCipher(byte[] key)
    {
        this(key, new byte[16]);
    }

    /**
     * Returns null instead of throwing when the transformation is unavailable, which lets
     * decryptWithFallback try another one.
     */
    private Cipher getCipher(String transformation)
    {
        try
        {
            return Cipher.getInstance(transformation);
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException ignored)
        {

        }

        return null;
    }

    /**
     * Returns null for a null or empty value or a null cipher; otherwise decrypts as
     * decryptHexWindows1252 does.
     */
    public static String decryptIfPresent(String value, AesCipher cipher)
    {
        return value == null || value.length() == 0 || cipher == null ? null : cipher.decryptHexWindows1252(value);
    }

    /**
     * The fallback transformation is used only when the first one is unavailable, not when
     * decryption fails. A missing cipher or any init or doFinal error yields null.
     */
    private byte[] decryptWithFallback(byte[] value, String algorithm, String fallbackAlgorithm)
    {
        Cipher cipher = getCipher(algorithm);

        if (fallbackAlgorithm != null && cipher == null)
            cipher = getCipher(fallbackAlgorithm);

        if (cipher == null)
            return null;

        byte[] decrypted = null;

        try
        {
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            decrypted = cipher.doFinal(value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return decrypted;
    }

    @Deprecated
    public static synchronized AesCipher getEmpty()
    {
        return EMPTY;
    }

    public byte[] decryptPkcs5(byte[] value)
    {
        return decryptWithFallback(value, "AES/CBC/PKCS5Padding", null);
    }

    /**
     * A provider without a PKCS7Padding transformation gets PKCS5Padding instead.
     */
    public byte[] decryptPkcs7(byte[] value)
    {
        return decryptWithFallback(value, "AES/CBC/PKCS7Padding", "AES/CBC/PKCS5Padding");
    }

    public String decryptHexUtf8(String value)
    {
        byte[] original = decryptPkcs5(Base64Codec.decode(value));

        if (original != null)
        {
            try
            {
                return new String(original, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    public String decryptHexWindows1252(String value)
    {
        byte[] original = decryptPkcs7(Base64Codec.decode(value));

        if (original != null)
        {
            try
            {
                return new String(original, "Windows-1252");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getIv()
    {
        return iv;
    }

    /**
     * Always uses PKCS5Padding with this instance's key and IV, and returns null on any failure.
     */
    public byte[] encrypt(byte[] value)
    {
        byte[] encrypted = null;

        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);

            encrypted = cipher.doFinal(value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return encrypted;
    }

    public String encryptToHex(String value)
    {
        String encoded = null;

        try
        {
            encoded = Base64Codec.encode(encrypt(value.getBytes("UTF-8")));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return encoded;
    }

    public String deriveKeyHex(String salt, String secret)
    {
        if (salt == null)
            return null;

        return Base64Codec.encode(deriveKeyBytes(salt, secret));
    }

    /**
     * Appends secret to salt, hashes the UTF-16LE bytes with SHA-1, and writes the 20-byte digest
     * as 40 uppercase hex characters through Conversions.toHexString. It then keeps the first 16
     * of their UTF-8 bytes, so the key is the hex text of the digest's first 8 bytes. A null salt
     * returns null.
     */
    public byte[] deriveKeyBytes(String salt, String secret)
    {
        if (salt == null)
            return null;

        salt = salt.concat(secret);

        byte[] secretKeyBytes = null;
        byte[] key = null;

        try
        {
            secretKeyBytes = digest(salt.getBytes("UTF-16LE"));
            secretKeyBytes = Conversions.toHexString(secretKeyBytes).getBytes("UTF-8");
            key = new byte[16];
            System.arraycopy(secretKeyBytes, 0, key, 0, 16);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // If an encoding is missing, whatever secretKeyBytes held so far is returned instead
            // of a 16-byte key.
            key = secretKeyBytes;
        }

        return key;
    }

    public byte[] digest(byte[] value)
    {
        return digest.digest(value);
    }
}
