/*
 * Reads a response XML document into a command response object by answering ObjectReader's
 * callbacks from the wrapped TypedXmlReader. Unlike the request writer, the container begin and
 * end calls each consume a start or end element. The end-of-list, end-of-dictionary and
 * end-of-object checks all use one test: whether the reader is still positioned on an element.
 */
package com.brivitra.haiku.communication.internal.fallback;

import com.brivitra.communication.objectstream.ObjectReader;
import com.brivitra.communication.serialization.PropertyDefinition;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlConverter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

public class FallbackResponseReader extends ObjectReader {
    private TypedXmlReader reader;

    public FallbackResponseReader(TypedXmlReader reader) {
        this.reader = reader;
    }

    @Override
    public void beginList() {
        reader.readStartElement();
    }

    @Override
    public void beginDictionary() {
        reader.readStartElement();
    }

    @Override
    public void beginObject() {
        reader.readStartElement();
    }

    @Override
    public String readString() {
        return reader.readString();
    }

    @Override
    public UUID readUuid() {
        // The element text is parsed with UUID.fromString, which throws IllegalArgumentException
        // on malformed text.
        return UUID.fromString(reader.readString());
    }

    @Override
    public void consumeNull() {
        // A null value still occupies an element, so the whole element is skipped to keep the
        // reader aligned with what follows.
        reader.skipElement();
    }

    @Override
    public void close() throws IOException {
        // The null check lets close run without failing when no reader was supplied.
        if ( reader != null)
            reader.close();
    }

    @Override
    public boolean isEmptyContainer() {
        return reader.isEmptyElement();
    }

    @Override
    public boolean atEndOfList() {
        // The end of the container is reached as soon as the cursor is no longer on an element.
        // The same test serves lists, dictionaries and objects.
        return !reader.atElement();
    }

    @Override
    public boolean atEndOfDictionary() {
        return !reader.atElement();
    }

    @Override
    public boolean atEndOfObject() {
        return !reader.atElement();
    }

    @Override
    public boolean isNull() {
        // The value is null only when an xsi:nil attribute exists and XmlConverter finds its text
        // boolean-like. A missing attribute means not null.
        String value = reader.getAttributeValueByName("xsi:nil");
        return value == null ? false : XmlConverter.isBooleanLike(value);
    }

    @Override
    public String readPropertyName() {
        // The property name is the current element's qualified name, so the reader has to be on
        // that element when this is called.
        return reader.getQualifiedName();
    }

    @Override
    public boolean readBoolean() {
        return reader.readBoolean();
    }

    @Override
    public Date readDate() {
        return reader.readDate();
    }

    @Override
    public BigDecimal readDecimal() {
        // Decimals go through their text form, so new BigDecimal throws NumberFormatException on
        // text that is not a decimal number.
        String text = reader.readString();
        return new BigDecimal(text);
    }

    @Override
    public void readKeyValue(PropertyDefinition dictProperty, Object[] output) {
        // An entry is read as the Key element's text followed by the value from the inherited
        // readValue. The output array needs at least two slots: key at index 0 and value at index
        // 1.
        output[0] = reader.readNamedString("Key", null);
        output[1] = readValue(dictProperty);
    }

    @Override
    public double readDouble() {
        return reader.readDouble();
    }

    @Override
    public void endList() {
        reader.readEndElement();
    }

    @Override
    public void endDictionary() {
        reader.readEndElement();
    }

    @Override
    public void endObject() {
        reader.readEndElement();
    }

    @Override
    public short readShort() {
        return reader.readShort();
    }

    @Override
    public int readInt() {
        return reader.readInt();
    }

    @Override
    public long readLong() {
        return reader.readLong();
    }

    @Override
    public void skipValue() {
        reader.skipElement();
    }

}
