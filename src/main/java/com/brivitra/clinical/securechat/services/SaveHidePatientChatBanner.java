/*
 * Saves the choice to hide the patient chat banner. The Request carries that single boolean, and
 * the Response has no fields, so the reply carries no status or error text of its own.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the SaveHidePatientChatBanner command.
 */
public final class SaveHidePatientChatBanner {
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.SaveHidePatientChatBanner.Request")
    public static final class Request implements Serializable {
        /**
         * False by default, so a Request sent without calling the setter carries false.
         */
        private boolean _hidePatientChatBanner;

        public boolean getHidePatientChatBanner() {
            return this._hidePatientChatBanner;
        }

        public void setHidePatientChatBanner(boolean hidePatientChatBanner) {
            this._hidePatientChatBanner = hidePatientChatBanner;
        }
    }

    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.SaveHidePatientChatBanner.Response")
    public static final class Response implements Serializable {
    }
}
