/*
 * One titled section of the provider selection form, identified by a section type key and holding
 * its fields. getFieldByType scans the fields in order and returns the first whose key matches, or
 * null when none does.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.OrderEntry.ProviderSelectionSection")
public final class ProviderSelectionSection implements Serializable {
    private ProviderFieldInfo[] _fields;
    private ProviderSelectionSectionType _key;
    private String _title;

    public ProviderFieldInfo getFieldByType(ProviderSectionFieldType key) {
        // Keys are compared by identity, which is exact for enum constants. A null key matches the
        // first field whose key is unset.
        for (final ProviderFieldInfo field : this.getFields()) {
            if (field.getKey() == key) {
                return field;
            }
        }
        return null;
    }

    public ProviderFieldInfo[] getFields() {
        return this._fields;
    }

    public ProviderSelectionSectionType getKey() {
        return this._key;
    }

    public String getTitle() {
        return this._title;
    }

    public void setFields(ProviderFieldInfo[] fields) {
        this._fields = fields;
    }

    public void setKey(ProviderSelectionSectionType key) {
        this._key = key;
    }

    public void setTitle(String title) {
        this._title = title;
    }
}
