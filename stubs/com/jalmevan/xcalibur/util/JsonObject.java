// Stand-in for the speech engine's JSON object (native SDK code that can't be had), on org.json.
package com.jalmevan.xcalibur.util;

public class JsonObject {
    private final org.json.JSONObject json;

    JsonObject(org.json.JSONObject json) {
        this.json = json;
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }
}
