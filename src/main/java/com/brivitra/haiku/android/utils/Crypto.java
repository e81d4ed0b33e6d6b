package com.brivitra.haiku.android.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto
{
    public static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    public final static byte[] iv = {(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF, (byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF,
            (byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF, (byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF};

    public final static byte[] scrambleKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Scramble a string using a pre-defined key.
     *
     * @param text - The string to secure
     * @return A Base64 encoded string of the encrypted UTF-8 data
     */
    public static String scramble(final String text)
    {
        if (text == null)
        {
            return null;
        }

        String encodedText = null;
        try
        {
            Cipher encryptionCipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            SecretKey secret;

            secret = new SecretKeySpec(scrambleKey, "AES");

            encryptionCipher.init(Cipher.ENCRYPT_MODE, secret, ivspec);
            encodedText = Base64.encodeToString(encryptionCipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);

        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return encodedText;
    }

    /**
     * Descramble a string using a pre-defined key.
     *
     * @param encodedText - The String to decode
     * @return A string with the original data.
     */
    public static String descramble(final String encodedText)
    {
        if (encodedText == null)
        {
            return null;
        }
        String decryptedText = null;

        try
        {
            Cipher decryptionCipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            SecretKey secret;

            secret = new SecretKeySpec(scrambleKey, "AES");

            decryptionCipher.init(Cipher.DECRYPT_MODE, secret, ivspec);
            byte[] encryptedData = Base64.decode(encodedText, Base64.NO_WRAP);
            byte[] decryptedData = decryptionCipher.doFinal(encryptedData);
            decryptedText = new String(decryptedData, "UTF-8");
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return decryptedText;
    }

    /**
     * Creates a Base 64 encoded string of a SHA-1 encoded password.
     *
     * @param password the password to encode
     * @param salt the salt appended to the password
     * @return the Base64 encoded result, or null if the password is null
     */
    public static String securePassword(final String password, final String salt)
    {
        if (password == null)
        {
            return null;
        }
        return (Base64.encodeToString(securePasswordData(password, salt), Base64.NO_WRAP));
    }

    /**
     * Returns a byte array of a SHA-1 encoded password
     *
     * @param password the password to encode
     * @param salt the salt appended to the password
     * @return the first 16 characters of the hex digest as UTF-8 bytes, or null
     */
    public static byte[] securePasswordData(final String password, final String salt)
    {
        if (password == null)
        {
            return null;
        }

        String unencryptedText = password.concat(salt);

        byte[] text = null;
        try
        {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");

            byte[] unencryptedData = unencryptedText.getBytes("UTF-16");

            // Remove the Byte Order Marker (first 2 bytes)
            byte[] trimmedData = new byte[unencryptedData.length - 2];
            System.arraycopy(unencryptedData, 2, trimmedData, 0, trimmedData.length);

            // SHA-1 encode the data
            text = digester.digest(trimmedData);

            text = bytesToString(text).getBytes("UTF-8");
            trimmedData = new byte[16];
            System.arraycopy(text, 0, trimmedData, 0, 16);
            text = trimmedData;

        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return text;
    }

    private static String bytesToString(byte[] bytes)
    {
        String output = new String("");

        // For each number, convert to a two digit hex string
        for (int j = 0; j < bytes.length; j++)
        {
            String temp2 = Integer.toHexString(bytes[j]).toUpperCase();

            if (temp2.length() == 1)
            {
                temp2 = "0" + temp2;
            }

            if (temp2.length() == 0)
            {
                temp2 = "00";
            }

            output = output.concat(temp2.substring(temp2.length() - 2));
        }

        return output;
    }
}
