/*
 * Declares a single completion signal, onFinished, and extends Serializable.
 */
package com.brivitra.haiku.android.configuration;

import java.io.Serializable;

public interface ConfigurationCallbacks extends Serializable {
    void onFinished();
}
