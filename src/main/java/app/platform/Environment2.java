package app.platform;

import java.util.TimeZone;

/**
 * Device and OS details, reached through Platform2.getEnvironment().
 */
public interface Environment2 {
    /**
     * Returns the name used to identify the local operating system
     */
    String getOsName();
    /**
     * Returns a default timezone
     */
    TimeZone getTimeZone();

    /**
     * Identify the device running the application
     */
    String getType();

    /**
     * The underlying network host name for a device
     */
    String getHostName();

    /**
     * May return null; the default platform returns null here.
     */
    String getAppKey();

    /**
     * The unique string used to identify the device
     */
    String getDeviceId();
}
