package app.platform;

/**
 * Name and version of the operating system the app runs on, and its hardware.
 */
public class PlatformInfo {
    private final String name;
    private final String version;
    private final String hardware;

    public PlatformInfo(String name, String version, String hardware) {
        this.name = name;
        this.version = version;
        this.hardware = hardware;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getHardware() {
        return hardware;
    }
}
