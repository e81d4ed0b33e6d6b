/*
 * Buffers characters decoded from a byte stream so the JSON reader can read, peek and look ahead
 * by several characters. The constructor looks at up to four leading bytes, pushes them back, and
 * picks a charset from where the zero bytes fall. Reads go through a fixed 1024-char array whose
 * unread chars lie between position and limit. ensureBuffered refills the array from the front
 * once it is drained, and ensureAvailable moves the unread chars to the front when a lookahead
 * runs past the end. Checked I/O exceptions are rethrown unchecked through sneakyThrow.
 */
package com.brivitra.util.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;

public class JsonBuffer
{
    private InputStreamReader reader;
    private char[] buffer;
    private int position;
    private int limit;

    public JsonBuffer(InputStream stream)
    {
        try
        {
            // The pushback capacity of four matches the four sniffed bytes, so all of them can be
            // unread and decoded by the reader below.
            PushbackInputStream in = new PushbackInputStream(stream, 4);
            byte[] bytes = new byte[4];
            String charset;

            int n = in.read(bytes, 0, bytes.length);
            if (n > 0)
                in.unread(bytes, 0, n);

            // Only the zero/non-zero pattern counts: for example bytes 0, x, 0, y with x and y
            // non-zero choose UTF-16BE, and any pattern not listed falls back to UTF-8.
            if (bytes[0] == 0 && bytes[1] == 0 && bytes[2] == 0 && bytes[3] != 0)
                charset = "UTF-32BE";
            else if (bytes[0] == 0 && bytes[1] != 0 && bytes[2] == 0 && bytes[3] != 0)
                charset = "UTF-16BE";
            else if (bytes[0] != 0 && bytes[1] == 0 && bytes[2] == 0 && bytes[3] == 0)
                charset = "UTF-32LE";
            else if (bytes[0] != 0 && bytes[1] == 0 && bytes[2] != 0 && bytes[3] == 0)
                charset = "UTF-16LE";
            else
                charset = "UTF-8";

            reader = new InputStreamReader(in, charset);
            buffer = new char[1024];
            position = 0;
            limit = 0;
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    private final boolean ensureBuffered()
    {
        if (position == limit)
        {
            // Resetting both indices to zero lets the refill use the whole array instead of only
            // the space after the old limit.
            position = limit = 0;

            if (!fillBuffer())
                return false;
        }

        return true;
    }

    private final boolean fillBuffer()
    {
        try
        {
            // Reads into the free tail between limit and the array end and appends to the buffered
            // run; a negative count means end of stream and leaves the buffered chars untouched.
            int read = reader.read(buffer, limit, buffer.length - limit);

            if (read < 0)
                return false;

            limit += read;
        }
        catch (Exception ex)
        {
            throw sneakyThrow(ex);
        }

        return true;
    }

    public void close() throws IOException
    {
        if (reader != null)
        {
            reader.close();
            reader = null;
        }
    }

    public final int read()
    {
        if (!ensureBuffered())
            return -1;

        // The char widens to 0..65535, so -1 can only mean end of stream.
        return buffer[position++];
    }

    /**
     * Fails without copying when fewer than count chars remain before end of stream; chars must
     * hold at least count entries.
     */
    public final boolean readChars(char[] chars, int count)
    {
        if (!ensureAvailable(count))
            return false;

        System.arraycopy(buffer, position, chars, 0, count);
        position += count;
        return true;
    }

    public final String readString(int count)
    {
        String text = peekString(count);
        if (text != null)
            position += count;
        return text;
    }

    @Override
    public void finalize()
    {
        try
        {
            close();
        }
        catch(IOException e)
        {
        }
    }

    /**
     * count must not exceed the buffer length. Unread chars move to the front and refills are
     * tried until count chars are buffered. With 2 left and 4 wanted, they move to 0..1 and the
     * refill starts at index 2.
     */
    public final boolean ensureAvailable(int count)
    {
        if (!ensureBuffered())
            return false;

        int available = limit - position;
        if (available - count < 0)
        {
            System.arraycopy(buffer, position, buffer, 0, available);
            limit -= position;
            position = 0;

            // Each refill appends after the kept chars; if the stream ends before count is
            // reached, false is returned and the partial chars stay buffered.
            while (limit < count)
                if (!fillBuffer())
                    return false;
        }

        return true;
    }

    public final int peek()
    {
        if (!ensureBuffered())
            return -1;

        return buffer[position];
    }

    public final String peekString(int count)
    {
        if (!ensureAvailable(count))
            return null;

        return new String(buffer, position, count);
    }

    public final boolean skip()
    {
        if (!ensureBuffered())
            return false;

        position++;
        return true;
    }

    public final void skipWhitespace()
    {
        if (!ensureBuffered())
            return;

        while (position < limit)
        {
            switch (buffer[position])
            {
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                    position++;
                    // Refills when the whitespace char was the last one buffered; at end of stream
                    // position and limit are both zero, so the loop ends.
                    ensureBuffered();
                    break;

                default:
                    return;
            }
        }
    }

    /**
     * Declared to throw the type parameter so a checked exception passes the compiler unchecked;
     * the RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
     * sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
