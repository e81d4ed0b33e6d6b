package app.platform;

import com.brivitra.communication.ClientType;

/**
 * Immutable description of the running app. Every field is set once in the constructor.
 */
public class AppInfo {
    private final int code;
    private final boolean secure;
    private final boolean beta;
    private final boolean mobile;
    private final String bundleId;
    private final String storeUrl;
    private final String homepageUrl;
    private final String packageId;
    private final String name;
    private final boolean debug;
    private final String version;

    /**
     * Shorter form for callers without build flags: debug is false and no translation key is
     * passed.
     */
    public AppInfo(String name, int code, String version, boolean secure, boolean mobile, boolean beta, String bundleId, String storeUrl, String homepageUrl, String packageId) {
        this(name, code, version, secure, mobile, beta, bundleId, storeUrl, homepageUrl, packageId,
                false, null);
    }

    /**
     *
     * @param name product name
     * @param code internal version number
     * @param version version name
     * @param secure true if this app is secure
     * @param mobile true if this is running as a mobile app rather than a desktop app
     * @param beta true for beta bundle
     * @param bundleId bundle id
     * @param packageId package id, used as the scheme of the OAuth redirect URL
     * @param debug true for a debug build
     * @param translationKey not used
     */
    public AppInfo(String name, int code, String version, boolean secure, boolean mobile, boolean beta, String bundleId, String storeUrl, String homepageUrl, String packageId,
                   boolean debug, String translationKey)
    {
        // Values are stored as given, with no null or empty checks. The default platform passes an
        // empty store URL.
        this.name = name;
        this.code = code;
        this.version = version;
        this.secure = secure;
        this.beta = beta;
        this.mobile = mobile;
        this.bundleId = bundleId;
        this.storeUrl = storeUrl;
        this.homepageUrl = homepageUrl;
        this.packageId = packageId;
        this.debug = debug;
    }

    /**
     * Rover builds that still show the earlier product wording; this build does not.
     */
    public boolean usesLegacyBranding() {
        return false;
    }

    /**
     * Rover builds whose login prompt uses the alternate wording; this build does not.
     */
    public boolean usesAlternateLoginText() {
        return false;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isDebugBuild() {
        return debug;
    }

    /**
     * Diagnostic logging is on in debug builds.
     */
    public boolean isLoggingEnabled() {
        return debug;
    }

    /**
     * An internal build is a beta bundle (the manifest's EpicInternalBuild flag).
     */
    public boolean isInternalBuild() {
        return beta;
    }

    public int getCode() {
        return code;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * The name that messages show the user, the product name.
     */
    public String getAppName() {
        return name;
    }

    /**
     * Camera barcode scanning is a Rover feature, as the barcode reader itself.
     */
    public boolean isCameraScanningEnabled() {
        return getClientType() == ClientType.Rover.value();
    }

    /**
     * No client type is a pay-by-card app.
     */
    public boolean isPayByCardApp() {
        return false;
    }


    /**
     * Must be usable as a URI scheme, since LoginConfig builds its OAuth redirect URL from it.
     */
    public String getPackageId() {
        return packageId;
    }

    /**
     * The scheme of the app's own links, the same as the package id.
     */
    public String getScheme() {
        return packageId;
    }

    public String getHomepageUrl() {
        return homepageUrl;
    }

    public String getBundleId() {
        return bundleId;
    }


    public String getVersion() {
        return version;
    }

    public boolean isBeta() {
        return beta;
    }

    public boolean isMobile() {
        return mobile;
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * A secure app talks to its servers over HTTPS only.
     */
    public boolean isHttpsRequired() {
        return secure;
    }

    /**
     * Always the opposite of isMobile; there is no separate desktop flag.
     */
    public boolean isDesktop() {
        return !isMobile();
    }

    /**
     * The client type, a ClientType value: the application id, which the app keeps as its code.
     */
    public int getClientType() {
        return code;
    }

    /**
     * No build flag or setting marks a demo build, so an app is never in demo mode or on a demo key.
     */
    public boolean isDemoMode() {
        return false;
    }

    public boolean isDemoKey() {
        return false;
    }
}
