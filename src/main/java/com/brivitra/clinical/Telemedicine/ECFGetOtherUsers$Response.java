package com.brivitra.clinical.Telemedicine;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Telemedicine.GetOtherUsers.Response")
public final class ECFGetOtherUsers$Response implements Serializable {
    private boolean _allowPushToPatient;
    private String _FDVSpecialType;
    /**
     * An int that reads 0 when the record leaves it unset.
     */
    private int _maxParticipants;
    /**
     * A primitive boolean that defaults to false when unset.
     */
    private boolean _shouldDisableForLicense;
    /**
     * Stays null unless set. No empty array is substituted for a missing list.
     */
    private ECFGetOtherUsers$User[] _users;

    public boolean getAllowPushToPatient() {
        return _allowPushToPatient;
    }
    public void setAllowPushToPatient(boolean value) {
        _allowPushToPatient = value;
    }

    public String getFDVSpecialType() {
        return _FDVSpecialType;
    }
    public void setFDVSpecialType(String value) {
        _FDVSpecialType = value;
    }

    public int getMaxParticipants() {
        return _maxParticipants;
    }
    public void setMaxParticipants(int value) {
        _maxParticipants = value;
    }

    public boolean getShouldDisableForLicense() {
        return _shouldDisableForLicense;
    }
    public void setShouldDisableForLicense(boolean value) {
        _shouldDisableForLicense = value;
    }

    public ECFGetOtherUsers$User[] getUsers() {
        return _users;
    }
    public void setUsers(ECFGetOtherUsers$User[] value) {
        _users = value;
    }
}
