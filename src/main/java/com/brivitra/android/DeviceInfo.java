/*
 * Carries device details taken from Build and exposes them as an Environment2, with every string
 * passed through AndroidPlatform.sanitize. create() maps manufacturer to host name, model to OS
 * name, device to device, display build ID to device ID, and product to product.
 */
package com.brivitra.android;

import android.os.Build;

import app.platform.Environment2;

import java.util.Objects;
import java.util.TimeZone;

public class DeviceInfo implements Environment2
{
	public static DeviceInfo create() 
	{
		return new DeviceInfo(Build.MANUFACTURER, Build.MODEL, 
								Build.DEVICE, 
								Build.DISPLAY,
								Build.PRODUCT);
	}
	
	/**
	 * Static, so the value set through setOverrideType is what getAppKey returns for every
	 * instance; it stays null until set.
	 */
	private static String overrideType;
	
	public static void setOverrideType(String apikey) {
		overrideType = apikey;
	}
	
	private final String hostName;
	private final String deviceId;
	private final String osName;
	private final String device;
	private final String product;
	

	protected DeviceInfo (String hostName, String osName, String device, String deviceId, String product) 
	{
		super();
		this.hostName = hostName;
		this.osName = osName;
		this.device = device;
		this.deviceId = deviceId;
		this.product = product;
	}
	
	
	@Override
	public TimeZone getTimeZone() {
		return TimeZone.getDefault();
	}


	@Override
	public String getHostName() {
		return AndroidPlatform.sanitize(this.hostName);
	}


	@Override
	public String getType() {
		// Joins host name and OS name before sanitizing, so "Acme" and "X|1" give "Acme_X_1".
		return AndroidPlatform.sanitize(hostName + "_" + osName);
	}


	@Override
	public String getOsName() {
		return AndroidPlatform.sanitize(this.osName);
	}


	@Override
	public String getAppKey() {
		return AndroidPlatform.sanitize(overrideType);
	}


	@Override
	public String getDeviceId() {
		return AndroidPlatform.sanitize(deviceId);
	}

    public String getDevice() {
        return AndroidPlatform.sanitize(device);
    }

	public String getProduct() {
		return AndroidPlatform.sanitize(product);
	}

	/**
	 * Equality looks only at host name, OS name and device; device ID and product do not count.
	 * hashCode uses the same three fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DeviceInfo that = (DeviceInfo) o;
		return Objects.equals(hostName, that.hostName) &&
				Objects.equals(osName, that.osName) &&
				Objects.equals(device, that.device);
	}

	@Override
	public int hashCode() {
		int result = hostName != null ? hostName.hashCode() : 0;
		result = result * 31 + (osName != null ? osName.hashCode() : 0);
		result = result * 31 + (device != null ? device.hashCode() : 0);
		return result;
	}
}
