/*
 * Pull parser that walks JSON text one token at a time over a JsonBuffer. The constructor already
 * advances, so the first token is current before any call, and each advance replaces nodeType, key
 * and value with the next token. A stack of open containers and the needsComma and valueAllowed
 * flags decide whether a comma, a key or a value must come next. Closing brackets are checked
 * against the innermost container. The typed read methods return the current value and then
 * advance, while the begin and end methods check the token kind and step past it.
 */
package com.brivitra.util.json;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class JsonReader
{
    /**
     * Number of containers currently open; stack[0..depth-1] holds their kinds, innermost last.
     */
    private int depth;

    private JsonBuffer reader;
    private JsonToken[] stack;

    /**
     * Set after a complete value inside a container, so the next key or element must be preceded
     * by a comma.
     */
    private boolean needsComma;
    /**
     * Cleared right after an opening brace so a value cannot come before its key; readNode sets it
     * again once a key and colon are read.
     */
    private boolean valueAllowed;

    private String key;
    /**
     * Holds a Boolean for Bool, the raw text for Number and the decoded text for String, and null
     * for other tokens.
     */
    private Object value;
    private JsonToken nodeType;

    public JsonReader(InputStream stream)
    {
        reader = new JsonBuffer(stream);
        stack = new JsonToken[32];
        valueAllowed = true;
        needsComma = false;
        key = null;
        value = null;
        nodeType = JsonToken.Invalid;

        advance();
    }

    private final void expectChar(char expected)
    {
        int c = reader.read();

        if (c < 0)
            throw new RuntimeException("Unexpected end of stream.");

        if (expected != (char)c)
            throw new RuntimeException(String.format("unexpected character: %C (expected %C)", c, expected));
    }

    private final void expectLiteral(String expected)
    {
        // Reads exactly as many chars as the literal has, so a literal cut off by end of stream is
        // reported apart from a literal that does not match.
        String actual = reader.readString(expected.length());

        if (actual == null)
            throw new RuntimeException(String.format("unexpected end of stream (expected %s", expected));

        if (!expected.equals(actual))
            throw new RuntimeException(String.format("unexpected string %s (expected %s", actual, expected));
    }

    private final String scanNumber()
    {
        StringBuilder builder = new StringBuilder();
        boolean cont = true;
        // readNode has already checked this first char as a digit or minus sign, so it is taken
        // without testing.
        builder.append((char)reader.read());

        while(cont)
        {
            // Collects any run of digits, signs, dots and exponent letters without checking number
            // grammar, so text such as -12.5e3 is returned as written; at end of stream peek gives
            // -1 and the loop stops.
            switch (reader.peek())
            {
                case '+':
                case '-':
                case '.':
                case 'e':
                case 'E':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    builder.append((char)reader.peek());
                    reader.read();
                    break;

                default:
                    cont = false;
                    break;
            }
        }

        return builder.toString();
    }

    private final String readString()
    {
        // Consumes the opening quote, which the caller has already seen with peek.
        reader.skip();

        StringBuilder builder = new StringBuilder();

        while(true)
        {
            int i = reader.read();

            if (i <= -1)
                throw new RuntimeException("Unexpected end of stream.");

            char c = (char) i;
            if (c == '"')
                break;
            else if (c == '\\')
            {
                int escaped = readEscape();
                // A malformed escape makes the whole string null instead of throwing; the key path
                // in readNode turns that null into an exception.
                if (escaped <= -1)
                    return null;

                c = (char) escaped;
            }

            builder.append(c);
        }

        return builder.toString();
    }

    private void readNode()
    {
        // advance has already skipped the whitespace before the comma, and the whitespace after it
        // is skipped here so the key or value starts at the next char.
        if (needsComma)
        {
            expectChar(',');
            reader.skipWhitespace();
        }

        // Inside an object each member starts with a quoted key and a colon; the key is stored
        // with the value node that follows, so one advance yields both.
        if (popContainer() == JsonToken.Object)
        {
            key = readString();
            if (key == null)
                throw new RuntimeException("invalid string or unexpected end of stream when reading object key");
            reader.skipWhitespace();
            expectChar(':');
            reader.skipWhitespace();
            valueAllowed = true;
        }

        int peek = reader.peek();

        if (peek < 0)
            throw new RuntimeException("unexpected end of stream");

        // Stays false only between an opening brace and its first key, so a bare value there is
        // rejected.
        if (!valueAllowed)
            throw new RuntimeException("reading value where unexpected");

        // Any other character matches no case, so nodeType stays Invalid as advance set it and
        // nothing is consumed.
        switch (peek)
        {
            case '"':
                nodeType = JsonToken.String;
                value = readString();
                break;

            case '{':
                nodeType = JsonToken.Object;
                value = null;
                // Depth rising here is how advance tells an opening token from a finished value.
                pushContainer(JsonToken.Object);
                reader.skip();
                needsComma = false;
                valueAllowed = false;
                break;

            case '[':
                nodeType = JsonToken.Array;
                value = null;
                pushContainer(JsonToken.Array);
                reader.skip();
                needsComma = false;
                valueAllowed = true;
                break;

            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '-':
                nodeType = JsonToken.Number;
                value = scanNumber();
                break;

            case 't':
                expectLiteral("true");
                nodeType = JsonToken.Bool;
                value = Boolean.TRUE;
                break;

            case 'f':
                expectLiteral("false");
                nodeType = JsonToken.Bool;
                value = Boolean.FALSE;
                break;

            case 'n':
                expectLiteral("null");
                nodeType = JsonToken.Null;
                value = null;
                break;
        }
    }

    private final int readEscape()
    {
        int next = reader.read();
        if (next < 0)
            return -1;

        char value = (char)next;
        switch (value)
        {
            case '"':
            case '/':
            case '\\':
                break;

            case 'b':
                value = '\b';
                break;

            case 'f':
                value = '\f';
                break;

            case 'n':
                value = '\n';
                break;

            case 'r':
                value = '\r';
                break;

            case 't':
                value = '\t';
                break;

            case 'u':
                next = readUnicodeEscape();
                if (next < 0)
                    return -1;

                value = (char)next;
                break;

            default:
                return -1;
        }

        return value;
    }

    private int readUnicodeEscape()
    {
        char[] chars = new char[4];

        if (!reader.readChars(chars, 4))
            return -1;

        int number = 0;
        // Each hex digit shifts the total by one place: 00e9 gives 14, then 14*16+9 = 233. One
        // escape yields one UTF-16 unit, so a surrogate pair arrives as two escapes.
        for (int i = 0; i < 4; i++)
        {
            char value = chars[i];

            if (value < '0' || value > '9')
            {
                if (value >= 'a' && value <= 'f')
                    number = (number * 16) + (value - 'a') + 10;
                else if (value >= 'A' && value <= 'F')
                    number = (number * 16) + (value - 'A') + 10;
                else
                    return -1;
            }
            else
            {
                number *= 16;
                number += value - '0';
            }
        }

        return number;
    }

    private final void expectToken(JsonToken type)
    {
        if (nodeType == type)
            advance();
        else
        {
            // advance leaves Invalid at end of stream, so a mismatch there is reported as end of
            // stream.
            switch (nodeType)
            {
                case Invalid:
                    throw new RuntimeException("Unexpected end of stream.");
                default:
                    throw new RuntimeException("Unexpected token.");
            }
        }
    }

    private final void skipArray()
    {
        // Starts on the opening token and skips members, recursing through skipValue for nested
        // containers, until the matching end token, which expectToken consumes. Object members
        // need no separate key skip because the key rides on the value node.
        advance();
        while (nodeType != JsonToken.EndArray && nodeType != JsonToken.Invalid)
            skipValue();
        expectToken(JsonToken.EndArray);
    }

    private final void skipObject()
    {
        advance();
        while (nodeType != JsonToken.EndObject && nodeType != JsonToken.Invalid)
            skipValue();
        expectToken(JsonToken.EndObject);
    }

    // Returns the innermost open container without removing it from the stack
    private final JsonToken popContainer()
    {
        return (depth > 0) ? stack[depth - 1] : JsonToken.Invalid;
    }

    private void pushContainer(JsonToken type)
    {
        // Doubles the capacity when full, so the stack grows from 32 to 64, 128 and so on as
        // nesting deepens.
        if (depth == stack.length)
            stack = Arrays.copyOf(stack, stack.length * 2);
        stack[depth++] = type;
    }

    public void close() throws IOException
    {
        if (reader != null)
            reader.close();
    }

    public String getKey()
    {
        return key;
    }

    public JsonToken getNodeType()
    {
        return nodeType;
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

    public boolean isArrayEnd()
    {
        return nodeType == JsonToken.EndArray;
    }

    public boolean isObjectEnd()
    {
        return nodeType == JsonToken.EndObject;
    }

    public boolean isNull()
    {
        return nodeType == JsonToken.Null;
    }

    public boolean advance()
    {
        key = null;
        value = null;
        nodeType = JsonToken.Invalid;
        reader.skipWhitespace();
        int peek = reader.peek();

        // At end of stream the token stays Invalid with no key or value, and false is returned.
        if (peek < 0)
            return false;

        // Depth before this token; if it did not grow, the token finished a value (a scalar or a
        // closing bracket) rather than opening a container.
        int d = depth;

        switch (peek)
        {
            case '}':
                if (popContainer() != JsonToken.Object)
                    throw new RuntimeException("closing object with no matching open");
                nodeType = JsonToken.EndObject;
                value = null;
                // Depth drops before the check below, so the comma rule applies to the enclosing
                // container: after the } in [{},1] the array requires a comma before 1.
                depth--;
                reader.skip();
                break;

            case ']':
                if (popContainer() != JsonToken.Array)
                    throw new RuntimeException("closing array with no matching open");
                nodeType = JsonToken.EndArray;
                value = null;
                depth--;
                reader.skip();
                break;

            default:
                readNode();
                break;
        }

        // Trace for {"a":1}: the brace opens depth 1 and sets no flag; the number leaves depth at
        // 1, so needsComma becomes true for the object; the closing brace drops depth to 0 and the
        // check finds no container.
        if (d >= depth)
        {
            switch (popContainer())
            {
                case Array:
                    // Re-enabled for arrays because their elements need no key.
                    valueAllowed = true;
                    needsComma = true;
                    break;

                case Object:
                    needsComma = true;
                    break;
            }
        }

        return true;
    }

    public Boolean readBoolean()
    {
        Boolean result;

        // Null is accepted by each typed reader and yields null; the reader advances only after a
        // successful match.
        switch (nodeType)
        {
            case Null:
                result = null;
                break;
            case Bool:
                result = ((Boolean) value);
                break;
            default:
                throw new RuntimeException("Unexpected token");
        }

        advance();
        return result;
    }

    public void endArray()
    {
        expectToken(JsonToken.EndArray);
    }

    public void endObject()
    {
        expectToken(JsonToken.EndObject);
    }

    public String readNumber()
    {
        String result;

        switch (nodeType)
        {
            case Null:
                result = null;
                break;
            case Number:
                result = ((String) value);
                break;
            default:
                throw new RuntimeException("Unexpected token");
        }

        advance();
        return result;
    }

    public void beginArray()
    {
        expectToken(JsonToken.Array);
    }

    @Override
    public String toString()
    {
        return String.format("JSONReader{nodeType=%s, key=%s, value=%s, depth=%s", nodeType, key, value, depth);
    }

    public void beginObject()
    {
        expectToken(JsonToken.Object);
    }

    public String readStringValue()
    {
        String result;

        switch (nodeType)
        {
            case Null:
                result = null;
                break;
            case String:
                result = ((String) value);
                break;
            default:
                throw new RuntimeException("Unexpected token");
        }

        advance();
        return result;
    }

    public void skipValue()
    {
        // Containers are skipped whole, scalar and end tokens are stepped over by one advance, and
        // Invalid has no case, so nothing happens at end of stream.
        switch (nodeType)
        {
            case Array:
                skipArray();
                break;

            case Object:
                skipObject();
                break;

            case Null:
            case Number:
            case String:
            case Bool:
            case EndArray:
            case EndObject:
                advance();
                break;
        }
    }
}
