/*
 * A plain serializable record, registered with RecordClass, that describes a custom notification
 * sound: its ID, display name, file name, file configuration key, web blob file key, and whether
 * it can be selected. It has only paired getters and setters, with no validation, so every field
 * is null or false until it is set.
 */
package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.PushNotifications.CustomSound")
public final class CustomSound implements Serializable {
    private String _displayName;
    private String _fileConfigurationKey;
    private String _fileName;
    /**
     * Read and written through getSoundID and setSoundID.
     */
    private String _soundId;
    private boolean _isSelectable;
    private String _webBlobFileKey;

    public String getDisplayName() {
        return this._displayName;
    }

    public String getFileConfigurationKey() {
        return this._fileConfigurationKey;
    }

    public String getFileName() {
        return this._fileName;
    }

    /**
     * The boolean getter keeps the Is prefix, matching setIsSelectable.
     */
    public boolean getIsSelectable() {
        return this._isSelectable;
    }

    public String getSoundID() {
        return this._soundId;
    }

    public String getWebBlobFileKey() {
        return this._webBlobFileKey;
    }

    public void setDisplayName(String displayName) {
        this._displayName = displayName;
    }

    public void setFileConfigurationKey(String fileConfigurationKey) {
        this._fileConfigurationKey = fileConfigurationKey;
    }

    public void setFileName(String fileName) {
        this._fileName = fileName;
    }

    public void setIsSelectable(boolean isSelectable) {
        this._isSelectable = isSelectable;
    }

    public void setSoundID(String soundID) {
        this._soundId = soundID;
    }

    public void setWebBlobFileKey(String webBlobFileKey) {
        this._webBlobFileKey = webBlobFileKey;
    }
}
