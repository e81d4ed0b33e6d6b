package com.brivitra.util.provider;

import com.brivitra.util.Copyable;
import com.brivitra.util.SecurityPointProvider;

/**
 * A {@link SecurityPointProvider} that is also a {@link Copyable}.
 */
public interface CopyableSecurityPointProvider extends SecurityPointProvider, Copyable {
    /**
     * Gets a copy of this security point provider.
     *
     * @return A copy of this object.
     */
    @Override
    Copyable copy();
}
