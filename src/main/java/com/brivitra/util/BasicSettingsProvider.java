package com.brivitra.util;

import com.brivitra.util.provider.CopyableSettingsProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class BasicSettingsProvider implements CopyableSettingsProvider, Serializable
{
    private static final String FEATURE_KEY_FORMAT = "Feature_%s";
    private static final String FEATURE_ENABLED_VALUE = "1";

    private final HashMap<String, String> _settings;
    private final String _version;

    /**
     * Constructor. Creates a new BasicSettingsProvider that provides accessibility for {@link KeyedServerItem}s using the
     * designated settings and version.
     *
     * @param settings the settings to use for evaluating accessibility. May be null.
     * @param version the version of the server to use for evaluating accessibility.
     */
    public BasicSettingsProvider(Map<String, String> settings, String version)
    {
        _settings = settings != null ? new HashMap<>(settings) : new HashMap<>();
        _version = version;
    }

    @Override
    public void updateFeatures(Map<String, String> map)
    {
        if (map != null)
        {
            _settings.putAll(map);
        }
    }

    @Override
    public Accessibility getAccessibility(KeyedServerItem item)
    {
        String value = _settings.get(String.format(FEATURE_KEY_FORMAT, item.getKey()));
        boolean enabledInSettings = (value != null && value.equals(FEATURE_ENABLED_VALUE));

        return enabledInSettings || (item.getMinimumServerVersion() != null &&
                VersionUtil.compareVersions(_version, item.getMinimumServerVersion()) <= 0) ?
                Accessibility.Enabled : Accessibility.Unavailable;
    }

    @Override
    public BasicSettingsProvider copy()
    {
        return new BasicSettingsProvider(_settings, _version);
    }
}
