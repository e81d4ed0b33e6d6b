package com.brivitra.haiku.model;

import com.brivitra.communication.serialization.RecordClass;

import app.platform.Platform2;

import java.io.Serializable;

/**
 * Serializable description of the operating system, sent as the record named in the annotation.
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.SystemInfo")
final public class ECFSystemInfo implements Serializable {

    /* Constants related to PlatformID */
    public static final int PlatformIDAndroid = 2;

    private String _name;
    private String _version;
    private int _platformID;

    /**
     * Initializes a new instance of the SystemInfo class from the current application environment.
     */
    public ECFSystemInfo() {
        // The platform ID here is always PlatformIDAndroid, whatever name and version Platform2
        // reports. getPlatformInfo() is called once per field.
        this(
                Platform2.getPlatformInfo().getName(),
                Platform2.getPlatformInfo().getVersion(),
                PlatformIDAndroid
        );
    }

    /**
     * Initializes a new instance of the SystemInfo class.
     *
     * @param name       The name of the device operating system.
     * @param version    The version string of the device operating system.
     * @param platformID The ID of the Platform for the device.
     */
    public ECFSystemInfo(String name, String version, int platformID) {
        // Values are stored as given, and platformID is not checked against the declared
        // constants.
        _name = name;
        _version = version;
        _platformID = platformID;
    }

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        _name = value;
    }

    /**
     * Gets the PlatformID for the OS.
     *
     * @return The PlatformID for the OS.
     */
    public int getPlatformID() {
        return _platformID;
    }

    /**
     * Sets the PlatformID for the OS.
     *
     * @param platformID The PlatformID for the OS.
     */
    public void setPlatformID(int platformID) {
        _platformID = platformID;
    }

    public String getVersion() {
        return _version;
    }

    public void setVersion(String value) {
        _version = value;
    }

}
