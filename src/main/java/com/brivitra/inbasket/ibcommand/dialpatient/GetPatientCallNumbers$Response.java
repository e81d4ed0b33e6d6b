package com.brivitra.inbasket.ibcommand.dialpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Each phone array may be null independently. getPatientAndConfidentialPhones merges two of them.
 */
@RecordClass(name = "Epic.Mobile.InBasket.GetPatientCallNumbers.Response")
public final class GetPatientCallNumbers$Response implements Serializable {

    private boolean _isCRM;
    private GetPatientCallNumbers$Phone[] _patientPhones;
    private GetPatientCallNumbers$Phone[] _otherPhones;
    private GetPatientCallNumbers$Phone[] _pharmacyPhones;
    private GetPatientCallNumbers$Phone[] _recentPhones;
    private GetPatientCallNumbers$Phone[] _confidentialPhones;
    private GenericCategory[] _callOutcomeList;

    public GenericCategory[] getCallOutcomeList() {
        return _callOutcomeList;
    }

    public GetPatientCallNumbers$Phone[] getConfidentialPhones() {
        return _confidentialPhones;
    }

    public boolean getIsCRM() {
        return _isCRM;
    }

    public GetPatientCallNumbers$Phone[] getOtherPhones() {
        return _otherPhones;
    }

    /**
     * Computed on each call rather than stored, and marked local in the record mapping.
     */
    @RecordProperty(local = true)
    public GetPatientCallNumbers$Phone[] getPatientAndConfidentialPhones() {
        // If both are null, the result is null. If only one is null, the other array itself is
        // returned, not a copy, so writes to it change this response.
        if (_patientPhones == null && _confidentialPhones == null) return null;
        if (_patientPhones == null) return _confidentialPhones;
        if (_confidentialPhones == null) return _patientPhones;

        // When both are present, a new array holds patient phones first, then confidential ones.
        // With 2 patient and 1 confidential, the length is 3 and the confidential phone is at
        // index 2.
        GetPatientCallNumbers$Phone[] phones = Arrays.copyOf(_patientPhones, _patientPhones.length + _confidentialPhones.length);
        System.arraycopy(_confidentialPhones, 0, phones, _patientPhones.length, _confidentialPhones.length);
        return phones;
    }

    public GetPatientCallNumbers$Phone[] getPatientPhones() {
        return _patientPhones;
    }

    public GetPatientCallNumbers$Phone[] getPharmacyPhones() {
        return _pharmacyPhones;
    }

    public GetPatientCallNumbers$Phone[] getRecentPhones() {
        return _recentPhones;
    }

    public void setCallOutcomeList(GenericCategory[] value) {
        _callOutcomeList = value;
    }

    public void setConfidentialPhones(GetPatientCallNumbers$Phone[] value) {
        _confidentialPhones = value;
    }

    public void setIsCRM(boolean value) {
        _isCRM = value;
    }

    public void setOtherPhones(GetPatientCallNumbers$Phone[] value) {
        _otherPhones = value;
    }

    public void setPatientPhones(GetPatientCallNumbers$Phone[] value) {
        _patientPhones = value;
    }

    public void setPharmacyPhones(GetPatientCallNumbers$Phone[] value) {
        _pharmacyPhones = value;
    }

    public void setRecentPhones(GetPatientCallNumbers$Phone[] value) {
        _recentPhones = value;
    }
}
