/*
 * Serializable wrapper for two string-to-string maps, attributes and settings, each set
 * independently.
 */
package app.isbt.model;

import java.io.Serializable;
import java.util.Map;

public class ExtraData implements Serializable {
    private Map<String, String> attributes;
    private Map<String, String> settings;

    /**
     * Keeps the caller's map reference, so later changes to that map show through here.
     */
    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setSettings(Map<String, String> settings) {
        this.settings = settings;
    }
}
