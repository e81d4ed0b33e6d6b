package com.brivitra.clinical.model.mar;

import com.brivitra.communication.EpicSettings;

/**
 * Patient session for BCMA to allow only one admin at a time.
 */
public class SingleAdminSession extends MARSession {
    /**
     * Session that lets the cart hold one admin at a time, so pending admins are hidden once it
     * holds one.
     */
    public SingleAdminSession( EpicSettings settings ) {
        super( settings );
    }

    /**
     * @return false if an admin is in the cart, otherwise the default behaviour
     */
    @Override
    public boolean shouldShowPendingAdmins() {
        if ( !getCart().getAdmins().isEmpty() ) {
            return false;
        }

        return super.shouldShowPendingAdmins();
    }

    @Override
    public boolean alwaysHideCartIcon() {
        // The cart icon is always hidden in this session.
        return true;
    }
}
