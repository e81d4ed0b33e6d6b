package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Saves whether the patient chat banner is hidden. The flag defaults to false, meaning not hidden.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.SaveHidePatientChatBanner.Request")
public final class SaveHidePatientChatBanner$Request implements Serializable {
    private boolean _hidePatientChatBanner;

    public boolean getHidePatientChatBanner() {
        return this._hidePatientChatBanner;
    }

    public void setHidePatientChatBanner(boolean hidePatientChatBanner) {
        this._hidePatientChatBanner = hidePatientChatBanner;
    }
}
