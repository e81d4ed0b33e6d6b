/*
 * Callback for a host that either applies a chosen environment of a configuration or shows that
 * configuration's environments.
 */
package com.brivitra.haiku.android.configuration;

import app.config.Configuration2;
import app.config.Environment2;

public interface ConfigurationListener {
    void applyEnvironment(Environment2 e, Configuration2 c);
    void showEnvironments(Configuration2 c);
}
