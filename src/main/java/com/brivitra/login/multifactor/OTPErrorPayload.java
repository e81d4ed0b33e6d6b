package com.brivitra.login.multifactor;

import com.brivitra.communication.serialization.RecordClass;

import kotlin.jvm.internal.DefaultConstructorMarker;

@RecordClass(name = "OTP.Error")
public final class OTPErrorPayload extends MultiFactorErrorPayload {
    private String EventServiceAccessToken;
    private String EventServiceClientID;
    private String Key;
    private String SignalRAccessToken;
    private String SignalRServiceUrl;
    private String SubKey;

    public OTPErrorPayload() {
        // Mask 511 sets all nine bits, so every string is null and Timeout is 0.
        this(null, null, null, null, null, null, null, null, 0, 511, null);
    }

    public OTPErrorPayload(String str) {
        // Each longer constructor clears one more low bit. 510 keeps str, 508 keeps the first two,
        // and so on down to 256, which defaults only the int.
        this(str, null, null, null, null, null, null, null, 0, 510, null);
    }

    public OTPErrorPayload(String str, String str2) {
        this(str, str2, null, null, null, null, null, null, 0, 508, null);
    }

    public OTPErrorPayload(String str, String str2, String str3) {
        this(str, str2, str3, null, null, null, null, null, 0, 504, null);
    }

    public OTPErrorPayload(String str, String str2, String str3, String str4) {
        this(str, str2, str3, str4, null, null, null, null, 0, 496, null);
    }

    public OTPErrorPayload(String str, String str2, String str3, String str4, String str5) {
        this(str, str2, str3, str4, str5, null, null, null, 0, 480, null);
    }

    public OTPErrorPayload(String str, String str2, String str3, String str4, String str5, String str6) {
        this(str, str2, str3, str4, str5, str6, null, null, 0, 448, null);
    }

    public OTPErrorPayload(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        this(str, str2, str3, str4, str5, str6, str7, null, 0, 384, null);
    }

    public OTPErrorPayload(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        this(str, str2, str3, str4, str5, str6, str7, str8, 0, 256, null);
    }

    /**
     * The first six strings fill this class's own fields, while str7 and str8 become LoginID and
     * OauthToken and i becomes Timeout. Superclass arguments therefore come last here, not first.
     */
    public OTPErrorPayload(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, int i) {
        super(str7, str8, i);
        this.SignalRServiceUrl = str;
        this.SignalRAccessToken = str2;
        this.Key = str3;
        this.SubKey = str4;
        this.EventServiceClientID = str5;
        this.EventServiceAccessToken = str6;
    }

    public final String getEventServiceAccessToken() {
        return this.EventServiceAccessToken;
    }

    public final String getEventServiceClientID() {
        return this.EventServiceClientID;
    }

    public final String getKey() {
        return this.Key;
    }

    public final String getSignalRAccessToken() {
        return this.SignalRAccessToken;
    }

    public final String getSignalRServiceUrl() {
        return this.SignalRServiceUrl;
    }

    public final String getSubKey() {
        return this.SubKey;
    }

    public final void setEventServiceAccessToken(String str) {
        this.EventServiceAccessToken = str;
    }

    public final void setEventServiceClientID(String str) {
        this.EventServiceClientID = str;
    }

    public final void setKey(String str) {
        this.Key = str;
    }

    public final void setSignalRAccessToken(String str) {
        this.SignalRAccessToken = str;
    }

    public final void setSignalRServiceUrl(String str) {
        this.SignalRServiceUrl = str;
    }

    public final void setSubKey(String str) {
        this.SubKey = str;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public OTPErrorPayload(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, int i, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 0x1 to 0x20 cover the six own fields, 0x40 and 0x80 cover LoginID and OauthToken,
        // and 0x100 covers Timeout.
        this((mask & 1) != 0 ? null : str, (mask & 2) != 0 ? null : str2, (mask & 4) != 0 ? null : str3, (mask & 8) != 0 ? null : str4, (mask & 0x10) != 0 ? null : str5, (mask & 0x20) != 0 ? null : str6, (mask & 0x40) != 0 ? null : str7, (mask & 0x80) == 0 ? str8 : null, (mask & 0x100) != 0 ? 0 : i);
    }
}
