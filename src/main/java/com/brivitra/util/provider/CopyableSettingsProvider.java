package com.brivitra.util.provider;

import com.brivitra.util.Copyable;
import com.brivitra.util.SettingsProvider;

/**
 * A {@link SettingsProvider} that is also a {@link Copyable}.
 */
public interface CopyableSettingsProvider extends SettingsProvider, Copyable {
    /**
     * Gets a copy of this settings provider.
     *
     * @return A copy of this object.
     */
    @Override
    Copyable copy();
}
