package com.brivitra.clinical.ipsigninorout.communication;

import com.brivitra.communication.serialization.RecordClass;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

/**
 * Request to sign out from Treatment Team.
 */
@RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.SignOut.Request")
public final class SignOut$Request implements Serializable {
    private String providerId;

    public SignOut$Request(String providerId) {
        this.providerId = providerId;
    }

    public final String getProviderId() {
        return this.providerId;
    }

    public final void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /**
     * Bit 1 of mask set means providerId is replaced with null.
     */
    public SignOut$Request(String providerId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : providerId);
    }

    /**
     * Mask 1 defaults the only field, so providerId starts null.
     */
    public SignOut$Request() {
        this(null, 1, null);
    }
}
