/*
 * Holds the provider selection form: its sections, order modes, prescriber details and verbal
 * comments, plus flags for showing the form and the prescriber info. getAllFields flattens every
 * section's fields into one array, and getFieldByType finds a field by section type and then by
 * field key, passing the inner search to ProviderSelectionSection. Both walk getSections directly,
 * so sections must be set first, and each section needs its field array.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.Record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

@RecordClass(name = "Epic.Mobile.OrderEntry.ProviderSelectionInfo")
public final class ProviderSelectionInfo implements Serializable {
    private boolean _displayProviderForm;
    private Record[] _orderModes;
    private String _prescriberAddress;
    private String _prescriberName;
    private String _prescriberPhone;
    private ProviderSelectionSection[] _sections;
    private boolean _showPrescriberInfo;
    private String _verbalComments;

    @RecordProperty(local = true)
    public ProviderFieldInfo[] getAllFields() {
        // Keeps section order, then field order. For example, sections with 2 and 3 fields give a
        // 5-element array. Duplicates are kept.
        final ArrayList<ProviderFieldInfo> fields = new ArrayList<ProviderFieldInfo>();
        // Requires the sections array to be set; a null array throws NullPointerException here.
        for (final ProviderSelectionSection section : this.getSections()) {
            Collections.addAll(fields, section.getFields());
        }
        return fields.toArray(new ProviderFieldInfo[fields.size()]);
    }

    public boolean getDisplayProviderForm() {
        return this._displayProviderForm;
    }

    public ProviderFieldInfo getFieldByType(ProviderSelectionSectionType type, ProviderSectionFieldType key) {
        // Only the first section whose key matches is searched. If that section lacks the field,
        // the result is null even when a later section with the same key has it.
        for (final ProviderSelectionSection section : this.getSections()) {
            if (section.getKey() == type) {
                return section.getFieldByType(key);
            }
        }
        // Null when no section has the given type.
        return null;
    }

    public Record[] getOrderModes() {
        return this._orderModes;
    }

    public String getPrescriberAddress() {
        return this._prescriberAddress;
    }

    public String getPrescriberName() {
        return this._prescriberName;
    }

    public String getPrescriberPhone() {
        return this._prescriberPhone;
    }

    public ProviderSelectionSection[] getSections() {
        return this._sections;
    }

    public boolean getShowPrescriberInfo() {
        return this._showPrescriberInfo;
    }

    public String getVerbalComments() {
        return this._verbalComments;
    }

    public void setDisplayProviderForm(boolean displayProviderForm) {
        this._displayProviderForm = displayProviderForm;
    }

    public void setOrderModes(Record[] modes) {
        this._orderModes = modes;
    }

    public void setPrescriberAddress(String prescriberAddress) {
        this._prescriberAddress = prescriberAddress;
    }

    public void setPrescriberName(String prescriberName) {
        this._prescriberName = prescriberName;
    }

    public void setPrescriberPhone(String prescriberPhone) {
        this._prescriberPhone = prescriberPhone;
    }

    public void setSections(ProviderSelectionSection[] sections) {
        this._sections = sections;
    }

    public void setShowPrescriberInfo(boolean showPrescriberInfo) {
        this._showPrescriberInfo = showPrescriberInfo;
    }

    public void setVerbalComments(String verbalComments) {
        this._verbalComments = verbalComments;
    }
}
