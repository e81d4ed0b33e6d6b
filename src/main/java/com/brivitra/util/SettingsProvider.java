package com.brivitra.util;

import java.io.Serializable;
import java.util.Map;

public interface SettingsProvider extends Serializable
{
    /**
     * Access method  - Determines the Accessibility of an item using its key and min server version
     *
     * @param item the object that testing its accessibility
     * @return the accessibility
     */
    Accessibility getAccessibility(KeyedServerItem item);

    /**
     * Update provider with a set of settings
     *
     * @param settings the new set of settings
     */
    @Deprecated
    void updateFeatures(Map<String, String> settings);
}
