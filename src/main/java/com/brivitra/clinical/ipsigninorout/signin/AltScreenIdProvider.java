/*
 * Singleton IdProvider whose getViewId always returns ResourceIds.altScreen; the private
 * constructor leaves INSTANCE as the only instance.
 */
package com.brivitra.clinical.ipsigninorout.signin;

import com.brivitra.clinical.ipsigninorout.ResourceIds;

public final class AltScreenIdProvider implements IdProvider {
    public static final AltScreenIdProvider INSTANCE = new AltScreenIdProvider();
    private AltScreenIdProvider() {}

    @Override
    public int getViewId() {
        return ResourceIds.altScreen;
    }
}
