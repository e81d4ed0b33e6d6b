/*
 * Holds the login ID, OAuth token and timeout of an error record serialized as Multifactor.Error,
 * in mutable fields with plain getters and setters. The one-, two- and no-argument constructors
 * pass a bit mask to the masked constructor, which swaps in null, null or 0 for each marked
 * argument before the three-argument constructor stores the values.
 */
package com.brivitra.login.multifactor;

import com.brivitra.communication.serialization.RecordClass;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

@RecordClass(name = "Multifactor.Error")
public class MultiFactorErrorPayload implements Serializable {
    private String LoginID;
    private String OauthToken;
    private int Timeout;

    public MultiFactorErrorPayload(String loginID, String oauthToken, int timeout) {
        this.LoginID = loginID;
        this.OauthToken = oauthToken;
        this.Timeout = timeout;
    }

    public MultiFactorErrorPayload() {
        // Mask 7 sets bits 1, 2 and 4, so all three fields take their defaults.
        this(null, null, 0, 7, null);
    }

    public MultiFactorErrorPayload(String loginID) {
        // Mask 6 keeps loginID and defaults oauthToken and timeout.
        this(loginID, null, 0, 6, null);
    }

    public MultiFactorErrorPayload(String loginID, String oauthToken) {
        // Mask 4 defaults only timeout, to 0.
        this(loginID, oauthToken, 0, 4, null);
    }

    public final String getLoginID() {
        return this.LoginID;
    }

    public final String getOauthToken() {
        return this.OauthToken;
    }

    public final int getTimeout() {
        return this.Timeout;
    }

    public final void setLoginID(String loginID) {
        this.LoginID = loginID;
    }

    public final void setOauthToken(String oauthToken) {
        this.OauthToken = oauthToken;
    }

    public final void setTimeout(int timeout) {
        this.Timeout = timeout;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public MultiFactorErrorPayload(String loginID, String oauthToken, int timeout, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 is loginID, bit 2 oauthToken and bit 4 timeout; the marker argument is never read
        // and only gives this constructor a distinct signature.
        this((mask & 1) != 0 ? null : loginID, (mask & 2) != 0 ? null : oauthToken, (mask & 4) != 0 ? 0 : timeout);
    }
}
