/*
 * Extends the multifactor error record with six strings (SignalR service URL and access token, a
 * key and subkey, and an event-service client ID and access token) and is serialized as OTP.Error.
 * Every shorter constructor, including the no-argument one, calls the eleven-argument masked
 * constructor. That constructor nulls or zeroes each argument whose bit is set and passes the rest
 * to the nine-argument constructor, which hands the last three values to the superclass before
 * filling its own fields. OtpErrorHandler creates a fully defaulted instance this way and lets a
 * JSON parser fill it.
 */
package com.brivitra.login.multifactor;

import com.brivitra.communication.serialization.RecordClass;

import kotlin.jvm.internal.DefaultConstructorMarker;

@RecordClass(name = "OTP.Error")
public final class OTPErrorPayload extends MultiFactorErrorPayload {
    /**
     * All six own fields start null unless a constructor argument or setter supplies them.
     */
    private String EventServiceAccessToken;
    private String EventServiceClientID;
    private String Key;
    private String SignalRAccessToken;
    private String SignalRServiceUrl;
    private String SubKey;

    public OTPErrorPayload() {
        // 511 is 0x1FF, all nine bits set, so every string is null and the timeout is 0.
        this(null, null, null, null, null, null, null, null, 0, 511, null);
    }

    public OTPErrorPayload(String signalRServiceUrl) {
        // Each longer constructor clears one more low bit. 510 keeps signalRServiceUrl, 508 keeps the first two,
        // and so on down to 256, which defaults only the int.
        this(signalRServiceUrl, null, null, null, null, null, null, null, 0, 510, null);
    }

    public OTPErrorPayload(String signalRServiceUrl, String signalRAccessToken) {
        this(signalRServiceUrl, signalRAccessToken, null, null, null, null, null, null, 0, 508, null);
    }

    public OTPErrorPayload(String signalRServiceUrl, String signalRAccessToken, String key) {
        // 504 is 0x1F8: bits 1, 2 and 4 are clear, so signalRServiceUrl, signalRAccessToken and
        // key are kept.
        this(signalRServiceUrl, signalRAccessToken, key, null, null, null, null, null, 0, 504, null);
    }

    public OTPErrorPayload(String signalRServiceUrl, String signalRAccessToken, String key, String subKey) {
        // 496 is 0x1F0, keeping the first four strings; the two event-service values and all
        // superclass values default.
        this(signalRServiceUrl, signalRAccessToken, key, subKey, null, null, null, null, 0, 496, null);
    }

    public OTPErrorPayload(String signalRServiceUrl, String signalRAccessToken, String key, String subKey, String eventServiceClientID) {
        this(signalRServiceUrl, signalRAccessToken, key, subKey, eventServiceClientID, null, null, null, 0, 480, null);
    }

    public OTPErrorPayload(String signalRServiceUrl, String signalRAccessToken, String key, String subKey, String eventServiceClientID, String eventServiceAccessToken) {
        this(signalRServiceUrl, signalRAccessToken, key, subKey, eventServiceClientID, eventServiceAccessToken, null, null, 0, 448, null);
    }

    public OTPErrorPayload(String signalRServiceUrl, String signalRAccessToken, String key, String subKey, String eventServiceClientID, String eventServiceAccessToken, String loginID) {
        // 384 is 0x180, so only oauthToken (0x80) and timeout (0x100) take defaults.
        this(signalRServiceUrl, signalRAccessToken, key, subKey, eventServiceClientID, eventServiceAccessToken, loginID, null, 0, 384, null);
    }

    public OTPErrorPayload(String signalRServiceUrl, String signalRAccessToken, String key, String subKey, String eventServiceClientID, String eventServiceAccessToken, String loginID, String oauthToken) {
        this(signalRServiceUrl, signalRAccessToken, key, subKey, eventServiceClientID, eventServiceAccessToken, loginID, oauthToken, 0, 256, null);
    }

    /**
     * The first six strings fill this class's own fields, while loginID and oauthToken become LoginID and
     * OauthToken and timeout becomes Timeout. Superclass arguments therefore come last here, not first.
     */
    public OTPErrorPayload(String signalRServiceUrl, String signalRAccessToken, String key, String subKey, String eventServiceClientID, String eventServiceAccessToken, String loginID, String oauthToken, int timeout) {
        // The super call must come first, so LoginID, OauthToken and Timeout are set before this
        // class's own six fields.
        super(loginID, oauthToken, timeout);
        this.SignalRServiceUrl = signalRServiceUrl;
        this.SignalRAccessToken = signalRAccessToken;
        this.Key = key;
        this.SubKey = subKey;
        this.EventServiceClientID = eventServiceClientID;
        this.EventServiceAccessToken = eventServiceAccessToken;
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

    /**
     * Each setter overwrites one field without checks; null is accepted and is also the default
     * value.
     */
    public final void setEventServiceAccessToken(String eventServiceAccessToken) {
        this.EventServiceAccessToken = eventServiceAccessToken;
    }

    public final void setEventServiceClientID(String eventServiceClientID) {
        this.EventServiceClientID = eventServiceClientID;
    }

    public final void setKey(String key) {
        this.Key = key;
    }

    public final void setSignalRAccessToken(String signalRAccessToken) {
        this.SignalRAccessToken = signalRAccessToken;
    }

    public final void setSignalRServiceUrl(String signalRServiceUrl) {
        this.SignalRServiceUrl = signalRServiceUrl;
    }

    public final void setSubKey(String subKey) {
        this.SubKey = subKey;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public OTPErrorPayload(String signalRServiceUrl, String signalRAccessToken, String key, String subKey, String eventServiceClientID, String eventServiceAccessToken, String loginID, String oauthToken, int timeout, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 0x1 through 0x20 cover this class's six strings in parameter order, 0x40 loginID,
        // 0x80 oauthToken and 0x100 timeout; the oauthToken test is written the other way round
        // but picks null when its bit is set, like the rest. For example, mask 508 (0x1FC) keeps
        // signalRServiceUrl and signalRAccessToken. The marker argument is not read.
        this((mask & 1) != 0 ? null : signalRServiceUrl, (mask & 2) != 0 ? null : signalRAccessToken, (mask & 4) != 0 ? null : key, (mask & 8) != 0 ? null : subKey, (mask & 0x10) != 0 ? null : eventServiceClientID, (mask & 0x20) != 0 ? null : eventServiceAccessToken, (mask & 0x40) != 0 ? null : loginID, (mask & 0x80) == 0 ? oauthToken : null, (mask & 0x100) != 0 ? 0 : timeout);
    }
}
