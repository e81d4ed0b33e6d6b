/*
 * Singleton IdProvider whose getViewId always returns ResourceIds.screen; the private constructor
 * leaves INSTANCE as the only instance.
 */
package com.brivitra.clinical.ipsigninorout.signin;

import com.brivitra.clinical.ipsigninorout.ResourceIds;

public final class ScreenIdProvider implements IdProvider {
    public static final ScreenIdProvider INSTANCE = new ScreenIdProvider();
    private ScreenIdProvider() {}

    @Override
    public int getViewId() {
        return ResourceIds.screen;
    }
}
