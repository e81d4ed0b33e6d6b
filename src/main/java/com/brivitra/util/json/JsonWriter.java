/*
 * Streams JSON to an OutputStream as UTF-8 bytes, keeping open arrays and objects on a stack so it
 * can place commas and check that ends match beginnings. Each value goes through beforeValue,
 * which writes a pending comma, and afterValue, which marks the enclosing container as needing
 * one. A string value is left open: its closing quote is written only by the next call that closes
 * the pending string (another value, a name or an end), so calls must come in JSON order. Object
 * members are written as writeName followed by a value.
 */
package com.brivitra.util.json;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class JsonWriter
{
    private static final byte[] NULL_BYTES = { 110, 117, 108, 108 };
    private static final byte[] TRUE_BYTES = { 116, 114, 117, 101 };
    private static final byte[] FALSE_BYTES = { 102, 97, 108, 115, 101 };

    private int depth;
    /**
     * True while a string value's closing quote is still unwritten.
     */
    private boolean inString;
    /**
     * Six-byte template whose last two entries are overwritten on each call; this is shared
     * mutable state, so one writer serves one thread at a time.
     */
    private byte[] unicodeEscape = new byte[] {92, 117, 48, 48, 48, 48};
    private byte[] backslash = new byte[] {92, 92};
    private OutputStream out;
    private JsonToken[] stack;
    /**
     * Set after any value inside a container and cleared after an opening bracket or a name, so a
     * comma goes only between members.
     */
    private boolean needsSeparator;

    public JsonWriter(OutputStream out)
    {
        this.out = out;
        stack = new JsonToken[128];
        stack[0] = JsonToken.Invalid;
        needsSeparator = false;
    }

    private final void writeEscaped(String str, boolean escape) throws IOException
    {
        byte[] bytes = null;

        try
        {
            bytes = str.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException ignored)
        {
        }

        int length = bytes.length;

        // Without escaping, the UTF-8 bytes go out unchanged; writeNumber uses this for number
        // text.
        if (!escape)
            writeRaw(bytes, 0, length);
        else
        {
            for (int i = 0; i < length; i++)
            {
                int byt = bytes[i] & 255;
                switch (byt)
                {
                    case 8:
                        writeEscape('b');
                        break;

                    case 9:
                        writeEscape('t');
                        break;

                    case 10:
                        writeEscape('n');
                        break;

                    case 12:
                        writeEscape('f');
                        break;

                    case 13:
                        writeEscape('r');
                        break;

                    case 34:
                        writeEscape('"');
                        break;

                    case 92:
                        writeEscape('\\');
                        break;

                    // Control bytes without a short escape get a six-byte unicode escape; here 11
                    // becomes 1, which writeUnicodeEscape adds to 'a', giving 0 and b as the last
                    // two bytes.
                    case 11:
                    case 14:
                    case 15:
                        byt -= 10;
                        writeUnicodeEscape('0', 'a', (byte) byt);
                        break;

                    default:
                        if (byt >= 0 && byt <= 7)
                            writeUnicodeEscape('0', '0', byt);
                        else if (byt >= 16 && byt <= 25)
                        {
                            byt -= 16;
                            writeUnicodeEscape('1', '0', (byte) byt);
                        }
                        else if (byt >= 26 && byt <= 31)
                        {
                            byt -= 26;
                            writeUnicodeEscape('1', 'a', (byte) byt);
                        }
                        else if (byt >= 32 && byt <= 33 || byt >= 35 && byt <= 91 || byt >= 93 && byt <= 127)
                            writeByte(byt);
                        else if (byt >= 192 && byt <= 223)
                        {
                            writeRaw(bytes, i, 2);
                            i++;
                        } else if (byt >= 224 && byt <= 239)
                        {
                            writeRaw(bytes, i, 3);
                            i += 2;
                        } else if (byt >= 240 && byt <= 247)
                        {
                            writeRaw(bytes, i, 4);
                            i += 3;
                        } else if (byt >= 248 && byt <= 251)
                        {
                            writeRaw(bytes, i, 5);
                            i += 4;
                        } else if (byt >= 252 && byt <= 253)
                        {
                            writeRaw(bytes, i, 6);
                            i += 5;
                        }
                }
            }
        }
    }

    // Returns the innermost open container without removing it from the stack
    private final JsonToken popContainer()
    {
        return (depth > 0) ? stack[depth - 1] : JsonToken.Invalid;
    }

    private void pushContainer(JsonToken type)
    {
        if (depth == stack.length)
            stack = Arrays.copyOf(stack, stack.length * 2);
        stack[depth++] = type;
    }

    private final void writeChar(char c) throws IOException
    {
        out.write(c);
    }

    private final void writeByte(int b) throws IOException
    {
        out.write(b);
    }

    private final void writeBytes(byte[] bytes) throws IOException
    {
        out.write(bytes, 0, bytes.length);
    }

    private final void writeRaw(byte[] bytes, int offset, int length) throws IOException
    {
        out.write(bytes, offset, length);
    }

    private final void afterValue() throws IOException
    {
        // The pending string is closed first, so the separator flag below is set for that string
        // itself and not for the value after it.
        if (inString)
        {
            writeChar('"');
            inString = false;
        }

        // When called from endArray or endObject after depth has dropped, this refers to the
        // enclosing container; at top level no separator is set.
        switch (popContainer())
        {
            case Array:
            case Object:
                needsSeparator = true;
                break;
        }
    }

    private final void writeEscape(char c) throws IOException
    {
        backslash[1] = (byte)c;
        writeBytes(backslash);
    }

    private final void beforeValue(boolean string) throws IOException
    {
        if (inString)
            afterValue();

        if (needsSeparator)
            writeChar(',');

        if (string)
        {
            writeChar('"');
            inString = true;
        }
    }

    private final void writeUnicodeEscape(char extra, char c, int i) throws IOException
    {
        this.unicodeEscape[4] = (byte)extra;
        // i is an offset from c, so c plus i yields the last hex digit, and extra supplies the
        // digit before it.
        unicodeEscape[5] = (byte)(c + i);
        writeBytes(unicodeEscape);
    }

    /**
     * Only the stream is closed; open containers and a pending string are not ended here.
     */
    public void close() throws IOException
    {
        out.close();
    }

    public void writeBoolean(boolean value) throws IOException
    {
        beforeValue(false);
        writeBytes(value ? TRUE_BYTES : FALSE_BYTES);
        afterValue();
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

    public void endArray() throws IOException
    {
        com.brivitra.util.Preconditions.check(popContainer() == JsonToken.Array, "end of array does not match beginning");
        if (inString)
            afterValue();

        writeChar(']');
        depth--;
        afterValue();
    }

    public void endObject() throws IOException
    {
        com.brivitra.util.Preconditions.check(popContainer() == JsonToken.Object, "end of object does not match beginning");
        if (inString)
            afterValue();

        writeChar('}');
        depth--;
        afterValue();
    }

    public void endAll() throws IOException
    {
        // Ends containers innermost first until the stack is empty, so each end writes the bracket
        // matching its beginning.
        JsonToken type = popContainer();

        while (type != JsonToken.Invalid)
        {
            if (type == JsonToken.Array)
                endArray();
            else if (type == JsonToken.Object)
                endObject();
            else
                com.brivitra.util.Preconditions.check(false, "unknown node type - something really bad happened");

            type = popContainer();
        }
    }

    public void writeName(String name) throws IOException
    {
        if (inString)
            afterValue();

        com.brivitra.util.Preconditions.check(popContainer() == JsonToken.Object, "keys may only be written in dictionaries in JSON");

        if (needsSeparator)
            writeChar(',');

        writeChar('"');
        writeEscaped(name, true);
        writeChar('"');
        writeChar(':');
        // Cleared so the value after the colon is not preceded by a comma.
        needsSeparator = false;
    }

    public void writeNull() throws IOException
    {
        beforeValue(false);
        writeBytes(NULL_BYTES);
        afterValue();
    }

    public void writeNumber(Number value) throws IOException
    {
        if (value == null)
            writeNull();
        else
        {
            beforeValue(false);
            writeEscaped(value.toString(), false);
            afterValue();
        }
    }

    public void beginArray() throws IOException
    {
        beforeValue(false);
        pushContainer(JsonToken.Array);
        writeChar('[');
        // Cleared so the first element of the new container gets no leading comma.
        needsSeparator = false;
    }

    public void beginObject() throws IOException
    {
        beforeValue(false);
        pushContainer(JsonToken.Object);
        writeChar('{');
        needsSeparator = false;
    }

    public void writeString(String value) throws IOException
    {
        writeStringValue(value, true);
    }

    /**
     * Takes the value first and the name second, the reverse of the order they are written in.
     */
    public void writeField(String value, String name) throws IOException
    {
        writeName(name);
        writeString(value);
    }

    public void writeStringValue(String value, boolean escape) throws IOException
    {
        if (value == null)
            writeNull();
        else
        {
            // No afterValue here: the string stays open until a later call closes it.
            beforeValue(true);
            writeEscaped(value, escape);
        }
    }
}
