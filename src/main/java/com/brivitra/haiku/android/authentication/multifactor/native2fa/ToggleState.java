/*
 * A serializable boolean whose value starts equal to its default. Calling setDefaultValue later
 * changes only the default, not the current value. Subclasses may override getValue and setValue
 * to keep the value somewhere else.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import java.io.Serializable;

public class ToggleState implements Serializable {
    private boolean defaultValue;
    private boolean value;

    public ToggleState(boolean defaultValue) {
        this.defaultValue = defaultValue;
        value = defaultValue;
    }

    public ToggleState() {
        this(false);
    }

    public boolean getValue() {
        return value;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }
}
