package com.brivitra.util.provider;

import com.brivitra.util.Copyable;
import com.brivitra.util.MenuActionProvider;

/**
 * A {@link MenuActionProvider} that is also a {@link Copyable}.
 */
public interface CopyableMenuActionProvider extends MenuActionProvider, Copyable {
    /**
     * Gets a copy of this menu action provider.
     *
     * @return A copy of this object.
     */
    @Override
    Copyable copy();
}
