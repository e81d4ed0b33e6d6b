// Stand-in for the speech-anywhere SDK core's open session info (SDK code that can't be had): the
// parameters of the server session, kept under the names the web page's messages use.
package com.ixnotec.speechanywhere.internal.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps session parameters in one JSON object: the constructor stores the session id,
 * updateParamValuesFromJson copies every key but "method" from a message, and the getters read
 * keys back with defaults (-1 for ids, 0 for levels, false for flags).
 */
public class AndroidOpenSessionInfo {
    private final JSONObject params = new JSONObject();

    public AndroidOpenSessionInfo(String sessionId) {
        set("sessionId", sessionId);
    }

    private void set(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void updateParamValuesFromJson(JSONObject message) {
        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("method")) {
                set(key, message.opt(key));
            }
        }
    }

    public String getSessionId() {
        return params.optString("sessionId");
    }

    public int getEventId() {
        return params.optInt("eventId", -1);
    }

    public void setEventId(int eventId) {
        set("eventId", eventId);
    }

    public int getRequestId0() {
        return params.optInt("requestId", -1);
    }

    public void setRequestId0(int requestId) {
        set("requestId", requestId);
    }

    public void setRequestId1(int requestId) {
        set("requestId1", requestId);
    }

    public int getLogLevel() {
        return params.optInt("logLevel", 0);
    }

    public int getPlayBackCapabilityLevel() {
        return params.optInt("playbackCapability", 0);
    }

    public String getServerVersion() {
        return params.optString("serverVersion");
    }

    public boolean getMultiVuiFormCapable() {
        return params.optBoolean("multiVuiFormCapable");
    }

    public boolean getEmbeddedFieldsCapable() {
        return params.optBoolean("embeddedFieldsCapable");
    }

    public boolean getTruncateAudioCapable() {
        return params.optBoolean("truncateAudioCapable");
    }

    public boolean getDocumentContinuationCapable() {
        return params.optBoolean("documentContinuationCapable");
    }

    public boolean getRefreshAutoTextsCapable() {
        return params.optBoolean("refreshAutotextsCapable");
    }

    public boolean getRefreshSbsCommandsCapable() {
        return params.optBoolean("refreshSbsCommandsCapable");
    }

    public boolean getRealtimeKpiEnabled() {
        return params.optBoolean("realtimeKpiEnabled");
    }

    public boolean getSpeechBarMenuContentCapable() {
        return params.optBoolean("speechBarMenuContentCapable");
    }
}
