/*
 * Holds one ingredient of a medication entry as a bean of strings and two flags, exchanged under
 * the transport name MARIngredient. Fields are set and read through plain accessors with no
 * validation. Scan state is kept only as the presence of a ComponentScanData object: isScanned
 * reads that presence and clearComponentScanData removes it. makeClone builds a copy by writing
 * the object out as XML with XmlSerializer2 and reading it back into a new Ingredient, so the copy
 * holds whatever that serializer writes and reads.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportProperty;
import app.command.TransportService;
import app.platform.Platform2;
import com.brivitra.haiku.communication.internal.facade.XmlSerializer2;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

@TransportService(transportName = "MARIngredient")
public class Ingredient implements Serializable {

    private String _adminAmount;
    private String _adminDose;
    /**
     * Null means not scanned; isScanned looks at this field alone, so setting any non-null value
     * marks the ingredient as scanned.
     */
    private ComponentScanData _componentScanData;
    private String _componentName;
    private String _displayName;
    private String _dose;
    private String _erxID;
    private String _frequency;
    private String _medName;
    private String _packageInfo;
    private String _primaryDisplayText;
    private String _rate;
    private String _secondaryDisplayText;
    private boolean _selected;
    private String _type;
    private boolean _useSeparateBag;

    /**
     * Resets scan state, so isScanned returns false after this call.
     */
    public void clearComponentScanData() {
        setComponentScanData(null);
    }

    public String getAdminAmount() {
        return _adminAmount;
    }

    public String getAdminDose() {
        return _adminDose;
    }


    public String getComponentName() {
        return _componentName;
    }

    @TransportProperty(local = true)
    public ComponentScanData getComponentScanData() {
        return _componentScanData;
    }

    public String getDisplayName() {
        return _displayName;
    }


    public String getDose() {
        return _dose;
    }

    public String getErxID() {
        return _erxID;
    }

    public String getFrequency() {
        return _frequency;
    }

    public String getMedName() {
        return _medName;
    }

    public String getPackageInfo() {
        return _packageInfo;
    }

    public String getPrimaryDisplayText() {
        return _primaryDisplayText;
    }

    public String getRate() {
        return _rate;
    }

    public String getSecondaryDisplayText() {
        return _secondaryDisplayText;
    }

    public String getType() {
        return _type;
    }

    public boolean getUseSeparateBag() {
        return _useSeparateBag;
    }

    @TransportProperty(local = true)
    public boolean isScanned() {
        return _componentScanData != null;
    }

    @TransportProperty(local = true)
    public boolean isSelected() {
        return _selected;
    }

    /**
     * Copies by an XML round trip rather than by assigning fields, so the result holds exactly
     * what XmlSerializer2 writes and reads back. The returned object is always a plain Ingredient,
     * even when this is called on a subclass.
     */
    public Ingredient makeClone() {
        try {
            // Create a new stream and write this object to it
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            XmlWriter writer = Platform2.createWriter(stream);
            TransportService service = getClass().getAnnotation(TransportService.class);

            // The root element takes its name from the TransportService annotation on the runtime
            // class, here MARIngredient. It falls back to the simple class name when that class
            // carries no annotation.
            writer.writeStartElement((service != null && service.transportName() != null) ? service.transportName() : getClass().getSimpleName());
            XmlSerializer2.getInstance().serialize(writer, this);
            writer.writeEndElement();
            // The writer is flushed and closed before toByteArray is called, so the buffer holds
            // the whole document when the reader is built on it.
            writer.flush();
            writer.close();

            // Read the object back from the stream and return it
            TypedXmlReader reader = Platform2.createReader(new ByteArrayInputStream(stream.toByteArray()));
            Ingredient temp = new Ingredient();
            XmlSerializer2.getInstance().deserialize(reader, temp);
            reader.close();

            return temp;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new RuntimeException("Could not clone the ingredient");
        }
    }

    public void setAdminAmount(String value) {
        _adminAmount = value;
    }

    public void setAdminDose(String value) {
        _adminDose = value;
    }

    public void setComponentName(String value) {
        _componentName = value;
    }

    @TransportProperty(local = true)
    public void setComponentScanData(ComponentScanData value) {
        _componentScanData = value;
    }

    public void setDisplayName(String value) {
        _displayName = value;
    }


    public void setDose(String value) {
        _dose = value;
    }

    public void setErxID(String value) {
        _erxID = value;
    }

    public void setFrequency(String value) {
        _frequency = value;
    }

    public void setMedName(String value) {
        _medName = value;
    }

    public void setPackageInfo(String value) {
        _packageInfo = value;
    }

    public void setPrimaryDisplayText(String value) {
        _primaryDisplayText = value;
    }

    public void setRate(String value) {
        _rate = value;
    }

    public void setSecondaryDisplayText(String value) {
        _secondaryDisplayText = value;
    }

    @TransportProperty(local = true)
    public void setSelected(boolean value) {
        _selected = value;
    }

    public void setType(String value) {
        _type = value;
    }

    public void setUseSeparateBag(boolean value) {
        _useSeparateBag = value;
    }
}
