/*
 * Describes one field of the provider selection form: its key, title, field state, default
 * provider and treatment team. The derived checks build on each other. isRequired tests the field
 * state, hasProvider tests for a default provider with a non-empty display name, and isComplete is
 * true when the field is not required or has a provider. FieldState pairs each state with a
 * numeric code and a displayable flag.
 */
package com.brivitra.clinical.orders.model;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.Record;
import com.brivitra.model.ProviderRecord;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.OrderEntry.ProviderFieldInfo")
public final class ProviderFieldInfo implements Serializable {
    private boolean _respectsTreatmentTeam;
    private boolean _toggleIsOn;
    private String _title;
    private Record[] _treatmentTeam;
    private ProviderRecord _defaultProvider;
    private FieldState _fieldState;
    private ProviderSectionFieldType _key;

    public ProviderRecord getDefaultProvider() {
        return this._defaultProvider;
    }

    public FieldState getFieldState() {
        return this._fieldState;
    }

    public ProviderSectionFieldType getKey() {
        return this._key;
    }

    public boolean getRespectsTreatmentTeam() {
        return this._respectsTreatmentTeam;
    }

    public String getTitle() {
        return this._title;
    }

    public boolean getToggleIsOn() {
        return this._toggleIsOn;
    }

    public Record[] getTreatmentTeam() {
        return this._treatmentTeam;
    }

    @RecordProperty(local = true)
    public boolean hasProvider() {
        // A provider whose display name is null or empty counts as absent. For example, a record
        // named "" gives false.
        return getDefaultProvider() != null && !TextUtils.isEmpty(getDefaultProvider().getDisplayName());
    }

    @RecordProperty(local = true)
    public boolean isComplete() {
        // Hidden, Displayed, Locked and a null state all count as complete. Only Required with no
        // usable provider gives false.
        return !this.isRequired() || this.hasProvider();
    }

    @RecordProperty(local = true)
    public boolean isRequired() {
        return this.getFieldState() == FieldState.Required;
    }

    public void setDefaultProvider(ProviderRecord providerRecord) {
        this._defaultProvider = providerRecord;
    }

    public void setFieldState(FieldState fieldState) {
        this._fieldState = fieldState;
    }

    public void setKey(ProviderSectionFieldType providerSectionFieldType) {
        this._key = providerSectionFieldType;
    }

    public void setRespectsTreatmentTeam(boolean respectsTreatmentTeam) {
        this._respectsTreatmentTeam = respectsTreatmentTeam;
    }

    public void setTitle(String title) {
        this._title = title;
    }

    public void setToggleIsOn(boolean toggleIsOn) {
        this._toggleIsOn = toggleIsOn;
    }

    public void setTreatmentTeam(Record[] treamtTeam) {
        this._treatmentTeam = treamtTeam;
    }

    /**
     * getValue returns the codes 0 to 3. Hidden is the only state whose displayable flag is false.
     */
    public static enum FieldState implements ValueHolder<Integer> {
        Hidden(0, false),
        Displayed(1, true),
        Required(2, true),
        Locked(3, true);

        final int _value;
        final boolean _isDisplayable;

        private FieldState(int _value, boolean _isDisplayable) {
            this._value = _value;
            this._isDisplayable = _isDisplayable;
        }

        @Override
        public Integer getValue() {
            return this._value;
        }

        public static boolean isDisplayed(FieldState state) {
            // A null state is treated as not displayed rather than throwing.
            return state != null && state._isDisplayable;
        }
    }
}
