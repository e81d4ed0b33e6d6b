/*
 * Holds one feature setting, a mnemonic and whether it is on, and turns lists of such settings
 * into lookup maps keyed by mnemonic.
 */
package com.brivitra.haiku.resources.infrastructure;

import com.brivitra.switchboard.Entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeatureSettingEntity extends Entity {

    public String Mnemonic;
    public boolean Enabled;

    public static class FeatureSettingMaps {

        public static Map<String, String> toEnabledMap(final List<FeatureSettingEntity> settings) {
            // Example: setting A enabled and setting B disabled give the map {A="1", B="0"}.
            return toMap(settings, "1", "0");
        }

        public static <T> Map<String, T> toMap(
                final List<FeatureSettingEntity> settings,
                final T valueForEnabled,
                final T valueForDisabled) {

            final Map<String, T> result = new HashMap<>();

            // A null list yields an empty map rather than null, and a repeated mnemonic keeps the
            // value of its last entry because HashMap.put overwrites.
            if (settings != null) {
                for (FeatureSettingEntity feature : settings) {
                    result.put(feature.Mnemonic, feature.Enabled ? valueForEnabled : valueForDisabled);
                }
            }

            return result;
        }
    }

}
