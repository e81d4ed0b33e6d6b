package com.brivitra.haiku.android.infrastructure.settings;

/**
 * These are preference key names. Renaming a string leaves values already stored under the old key
 * unreachable.
 */
public class HaikuPreferences {
    /**
     * Key string used to indicate the Activity class to use for patient
     * detail/context. 
     */
    public static final String INITIAL_PATIENT_ACTIVITY = "prefInitialPatientActivity";

    /**
     * Key string used to indicate the Activity class to use for application
     * launch.
     */
    public static final String INITIAL_ACTIVITY         = "prefInitialActivity";

    /** Key string used to indicate the theme for the application. */
    public static final String THEME                    = "prefTheme";

    /** Key string used to indicate the current username for the application. */
    public static final String USERNAME                 = "prefUsername";

    /** Key string used to indicate the name of the server or IP Address. */
    public static final String SERVER                   = "prefServer";

    /** Key string used to indicate the path on the server. */
    public static final String PATH                     = "prefPath";

    /** Key string used to indicate whether to use HTTPS or HTTP. */
    public static final String HTTPS                    = "prefHTTPS";
}
