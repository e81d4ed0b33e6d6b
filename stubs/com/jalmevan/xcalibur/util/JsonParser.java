// Stand-in for the speech engine's JSON parser (native SDK code that can't be had), on org.json.
package com.jalmevan.xcalibur.util;

import org.json.JSONException;
import org.json.JSONTokener;

public final class JsonParser {
    private final Object value;

    private JsonParser(Object value) {
        this.value = value;
    }

    public static JsonParser parse(String text) throws JSONException {
        return new JsonParser(new JSONTokener(text).nextValue());
    }

    /** The parsed value as an object, or null when it is no object. */
    public JsonObject objectValue() {
        return value instanceof org.json.JSONObject ? new JsonObject((org.json.JSONObject) value) : null;
    }
}
