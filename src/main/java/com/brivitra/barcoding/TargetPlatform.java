/*
 * Answers Rover platform questions from Device support checks. Camera scanning qualifies when the
 * device supports the camera type or InternalOverrideByUser is set. Integrated scanning qualifies
 * when the device supports the integrated type, and either one makes the device a target platform.
 * Quality is reported only on a target platform with known hardware, otherwise Unknown.
 */
package com.brivitra.barcoding;

public final class TargetPlatform
{
    /**
     * When set, the camera scanning target platform check passes regardless of the device.
     */
    public static boolean InternalOverrideByUser = false;

    private TargetPlatform()
    {
    }

    public static Device.Quality getDeviceQuality()
    {
        Device.Hardware hardware = Device.getCurrent();
        Device.Quality quality;
        if (isOnRoverTargetPlatform() && hardware != null)
        {
            quality = hardware.getQuality();
        }
        else
        {
            quality = Device.Quality.Unknown;
        }
        return quality;
    }

    public static boolean isOnRoverCameraScanningTargetPlatform()
    {
        return InternalOverrideByUser || Device.isSupported(Device.Type.Camera);
    }

    public static boolean isOnRoverIntegratedScanningTargetPlatform()
    {
        return Device.isSupported(Device.Type.Integrated);
    }

    public static boolean isOnRoverTargetPlatform()
    {
        return isOnRoverIntegratedScanningTargetPlatform() || isOnRoverCameraScanningTargetPlatform();
    }
}
