package app.config;

/**
 * Looks up environments of a configuration.
 */
public interface EnvironmentLookup {

    /**
     * Lookups are by environment guid, and groups are never returned.
     */
    Environment2 findEnvironment(String guid);

    Environment2 getDefaultEnvironment();

    /**
     * The environment the user works in now; null when none is configured.
     */
    Environment2 getCurrentEnvironment();

    boolean hasEnvironment(String guid);

}
