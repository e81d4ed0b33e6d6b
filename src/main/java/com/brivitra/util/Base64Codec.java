/*
 * Converts between byte arrays and standard padded Base64 text with the JDK's java.util.Base64
 * encoder and decoder; encodeRange copies the requested slice first and then hands it to encode.
 */
package com.brivitra.util;

import java.util.Arrays;
import java.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding) between bytes and text.
 */
public final class Base64Codec
{
    private Base64Codec()
    {
    }

    public static String encode(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String encodeRange(byte[] data, int offset, int length)
    {
        return encode(Arrays.copyOfRange(data, offset, offset + length));
    }

    public static byte[] decode(String text)
    {
        return Base64.getDecoder().decode(text);
    }
}
