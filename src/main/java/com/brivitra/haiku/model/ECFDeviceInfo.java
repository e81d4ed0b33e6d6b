/*
 * Holds the device details sent as the DeviceInfo record as six strings. The no-argument
 * constructor reads the running app's AppInfo and environment from Platform2. The two-argument one
 * takes one value from the AppInfo and five from the environment. Both pass them to the
 * six-argument constructor, which only stores them. The getters and setters read and replace
 * single fields without checks.
 */
package com.brivitra.haiku.model;

import com.brivitra.communication.serialization.RecordClass;

import app.platform.AppInfo;
import app.platform.Environment2;
import app.platform.Platform2;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Core.Authentication.DeviceInfo")
final public class ECFDeviceInfo implements Serializable {

    private String _identifier;
    private String _type;
    private String _deviceModel;
    private String _deviceManufacturer;
    private String _scanner;
    private String _scannerFirmware;

    /** Initializes a new instance of ECFDeviceInfo from the current device environment. */

    public ECFDeviceInfo() {
        this(Platform2.getAppInfo(), Platform2.getEnvironment());
    }

    /** Initializes a new instance of ECFDeviceInfo from the supplied app info and environment. */

    public ECFDeviceInfo(AppInfo appInfo, Environment2 environment) {
        // The values are matched to the six-argument constructor by position, so this order alone
        // decides which field each one fills: the store URL becomes the identifier, and the
        // environment values fill type, model, manufacturer, scanner and scanner firmware in turn.
        this(
                appInfo.getStoreUrl(),
                environment.getType(),
                environment.getOsName(),
                environment.getHostName(),
                environment.getAppKey(),
                environment.getDeviceId()
        );
    }

    /** Initializes a new instance of ECFDeviceInfo class. */
    public ECFDeviceInfo(String identifier, String type, String deviceModel, String deviceManufacturer, String scanner, String scannerFirmware) {
        super();
        // Nulls are stored as given; no argument is checked.
        _identifier = identifier;
        _type = type;
        _deviceModel = deviceModel;
        _deviceManufacturer = deviceManufacturer;
        _scanner = scanner;
        _scannerFirmware = scannerFirmware;
    }

    public String getDeviceManufacturer() {
        return _deviceManufacturer;
    }

    public void setDeviceManufacturer(String value) {
        _deviceManufacturer = value;
    }

    public String getDeviceModel() {
        return _deviceModel;
    }

    public void setDeviceModel(String value) {
        _deviceModel = value;
    }

    public String getIdentifier() {
        return _identifier;
    }

    public void setIdentifier(String value) {
        _identifier = value;
    }

    public String getScanner() {
        return _scanner;
    }

    public void setScanner(String value) {
        _scanner = value;
    }

    public String getScannerFirmware() {
        return _scannerFirmware;
    }

    public void setScannerFirmware(String value) {
        _scannerFirmware = value;
    }

    public String getType() {
        return _type;
    }

    public void setType(String value) {
        _type = value;
    }

}
