package app.platform;

/**
 * Short names for what the platform describes: the running app and the device it runs on.
 */
public final class Platform {
    private Platform() {
    }

    public static AppInfo getAppInfo() {
        return Platform2.getAppInfo();
    }

    public static AppInfo applicationInfo() {
        return Platform2.getAppInfo();
    }

    public static Environment2 deviceInfo() {
        return Platform2.getEnvironment();
    }

    public static void logDebug(String className, String message) {
        Platform2.logDebug(className, message);
    }
}
