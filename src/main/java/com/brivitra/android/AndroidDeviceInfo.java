package com.brivitra.android;

import android.os.Build;

/**
 * The running device's build identity, read under the names that device matching uses.
 */
public class AndroidDeviceInfo extends DeviceInfo
{
	public static AndroidDeviceInfo currentDeviceInfo()
	{
		return new AndroidDeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.DEVICE, Build.DISPLAY, Build.PRODUCT);
	}

	public AndroidDeviceInfo(String manufacturer, String model, String device, String deviceId, String product)
	{
		super(manufacturer, model, device, deviceId, product);
	}

	public String getManufacturer()
	{
		return getHostName();
	}

	public String getModel()
	{
		return getOsName();
	}
}
