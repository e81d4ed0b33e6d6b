/*
 * Serializes a command request object into XML for the fallback transport by mapping each
 * ObjectWriter callback onto the wrapped XmlWriter. Containers add no markup of their own.
 * Structure comes only from the elements opened by writeName, beginItem and writeValueName, and
 * each endMember, endItem or endEntry call closes exactly one element, so opens and closes must
 * stay balanced.
 */
package com.brivitra.haiku.communication.internal.fallback;

import com.brivitra.communication.objectstream.ObjectWriter;
import com.brivitra.communication.serialization.DataType;
import com.brivitra.communication.serialization.PropertyDefinition;
import com.brivitra.util.xml.XmlWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

public class FallbackRequestWriter extends ObjectWriter
{
    /**
     * All element, attribute and text output goes here. close() closes this writer too, so closing
     * the request writer ends the underlying XML output.
     */
    private XmlWriter writer;

    public FallbackRequestWriter(XmlWriter writer) {
        this.writer = writer;
    }

    /**
     * Container boundaries write nothing, so a list's or object's children sit directly inside
     * whatever element the preceding writeName or beginItem opened.
     */
    @Override
    public void beginArray() {
        //no-op
    }

    @Override
    public void beginDictionary() {
        //no-op
    }

    @Override
    public void beginObject() {
        //no-op
    }

    @Override
    public void endArray() {
        //no-op
    }

    @Override
    public void endDictionary() {
        //no-op
    }

    @Override
    public void endObject() {
        //no-op
    }

    @Override
    public void writeNull() {
        // Null is marked by an attribute, not an element. It lands on the element most recently
        // opened, so it has to follow the call that opened the member or item.
        writer.writeAttribute("xsi:nil", "true");
    }

    @Override
    public void endItem() {
        writer.writeEndElement();
    }

    @Override
    public void endEntry() {
        writer.writeEndElement();
    }

    @Override
    public void endMember() {
        writer.writeEndElement();
    }

    @Override
    public void beginItem(PropertyDefinition prop) {
        // The element name depends on the item's data type: a String item becomes a string element
        // and every other type becomes Value. For example, a list of two strings yields two string
        // elements.
        writer.writeStartElement(prop.getDataType() == DataType.String ? "string" : "Value");
    }

    @Override
    public void writeValueName() {
        writer.writeStartElement("Value");
    }

    @Override
    public void writeName(String name) {
        writer.writeStartElement(name);
    }

    @Override
    public void writeString(String value) {
        writer.writeText(value);
    }

    @Override
    public void writeUuid(UUID value) {
        writer.writeText(value.toString());
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }

    @Override
    public void writeBoolean(boolean value) {
        // Booleans are written as the digits 1 and 0, not as true or false.
        writer.write(value ? "1" : "0");
    }

    @Override
    public void writeBytes(byte[] bytes) {
        writer.writeBase64(bytes);
    }

    @Override
    public void writeDate(Date value) {
        writer.writeDate(value);
    }

    @Override
    public void writeDecimal(BigDecimal value) {
        writer.writeDecimal(value);
    }

    @Override
    public void writeKey(String key) {
        // Unlike writeName, this writes a complete Key element with its text, so no end call pairs
        // with it.
        writer.writeElement("Key", key);
    }

    @Override
    public void writeShort(short value) {
        writer.writeShort(value);
    }

    @Override
    public void writeInt(int value) {
        writer.writeInt(value);
    }

    @Override
    public void writeLong(long value) {
        writer.writeLong(value);
    }

    @Override
    public void writeDouble(double value) {
        writer.writeDouble(value);
    }

}
