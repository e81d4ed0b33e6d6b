/*
 * Checked exception for configuration files that are incomplete or cannot be read.
 */
package app.config;

public class ConfigurationException extends Exception {

    public ConfigurationException(Throwable t) {
        super(t);
    }

    public ConfigurationException(String message) {
        super(message);
    }
}
