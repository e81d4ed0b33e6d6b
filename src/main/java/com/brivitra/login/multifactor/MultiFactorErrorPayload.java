package com.brivitra.login.multifactor;

import com.brivitra.communication.serialization.RecordClass;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

@RecordClass(name = "Multifactor.Error")
public class MultiFactorErrorPayload implements Serializable {
    private String LoginID;
    private String OauthToken;
    private int Timeout;

    public MultiFactorErrorPayload(String str, String str2, int timeout) {
        this.LoginID = str;
        this.OauthToken = str2;
        this.Timeout = timeout;
    }

    /**
     * Mask 7 sets bits 1, 2 and 4, so all three fields take their defaults: null, null and 0.
     */
    public MultiFactorErrorPayload() {
        this(null, null, 0, 7, null);
    }

    /**
     * Mask 6 keeps LoginID and defaults OauthToken to null and Timeout to 0.
     */
    public MultiFactorErrorPayload(String str) {
        this(str, null, 0, 6, null);
    }

    public MultiFactorErrorPayload(String str, String str2) {
        // Mask 4 defaults only Timeout, to 0.
        this(str, str2, 0, 4, null);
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

    public final void setLoginID(String str) {
        this.LoginID = str;
    }

    public final void setOauthToken(String str) {
        this.OauthToken = str;
    }

    public final void setTimeout(int i) {
        this.Timeout = i;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public MultiFactorErrorPayload(String str, String str2, int i, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : str, (mask & 2) != 0 ? null : str2, (mask & 4) != 0 ? 0 : i);
    }
}
