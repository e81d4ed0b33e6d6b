package com.brivitra.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

public final class ZipUtilKt
{
    /**
     * Deflates this byte array and returns its raw compressed result
     * in a new array. Inflate using java.util.zip.Inflater with nowrap set.
     */
    public static final byte[] zipDeflate(byte[] data)
    {
        // Level 8 of 0 to 9. nowrap drops the zlib header and checksum.
        Deflater deflater = new Deflater(8, true);
        try
        {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DeflaterOutputStream mergeStream = new DeflaterOutputStream(output, deflater);
            mergeStream.write(data);
            // Writes the final compressed block. Without it the output is cut short.
            mergeStream.finish();
            mergeStream.close();
            byte[] bytes = output.toByteArray();
            return bytes;
        }
        catch(Throwable exc)
        {
            // Checked exceptions reach the caller unwrapped and with their original type.
            throw sneakyThrow(exc);
        }
        finally
        {
            deflater.end();
        }
    }
    
    /**
     * Inflates this raw deflated byte array and returns its decompressed result
     * in a new array.
     */
    public static final byte[] zipInflate(byte[] data)
    {
        // nowrap must match zipDeflate, which writes raw data without a header.
        Inflater inflater = new Inflater(true);
        try
        {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InflaterOutputStream mergeStream = new InflaterOutputStream(output, inflater);
            mergeStream.write(data);
            mergeStream.finish();
            mergeStream.close();
            byte[] bytes = output.toByteArray();
            return bytes;
        }
        catch(Throwable exc)
        {
            throw sneakyThrow(exc);
        }
        finally
        {
            inflater.end();
        }
    }
    
    public static final byte[] zipDeflate(String text, Charset charset)
    {
        // Characters the charset cannot map are replaced with its default replacement bytes.
        byte[] bytes = text.getBytes(charset);
        return zipDeflate(bytes);
    }
    
    // Default-argument bridge: bit 0 of the mask selects UTF-8 as the charset.
    public static byte[] zipDeflateString(String text, Charset charset, int mask, Object marker)
    {
        if((mask & 1) != 0)
        {
            charset = StandardCharsets.UTF_8;
        }
        
        return zipDeflate(text, charset);
    }
    
    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is erased, so the original throwable propagates. The return type exists only so
        // callers can write throw.
        throw (T) thrown;
    }
}
