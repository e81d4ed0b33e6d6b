/*
 * Collects navigation parameters in an insertion-ordered map exposed through
 * DeepLinks.ParamsSource. The constructor puts the inline-flowsheets flag first with value "1".
 * Each setter adds or replaces its own key, and a replaced key keeps its original position.
 */
package com.brivitra.haiku.android.util;

import java.util.Date;
import java.util.LinkedHashMap;

public final class NavigationParams implements DeepLinks.ParamsSource {
    private static String inlineFlowsheetsKey = "com.brivitra.haiku.android.utils.inlineFlowsheets" ;
    private static String fltIdKey = "com.brivitra.haiku.android.utils.fltID";
    private static String idnIdKey = "com.brivitra.haiku.android.utils.idnID";
    private static String loadInstantKey = "com.brivitra.haiku.android.utils.loadInstant";

    private LinkedHashMap<String, String> params;

    public NavigationParams() {
        params = new LinkedHashMap<>();
        params.put(inlineFlowsheetsKey, "1");
    }

    public void setFltId(String fltId) {
        params.put(fltIdKey, fltId);
    }

    public void setIdnId(String idnId) {
        params.put(idnIdKey, idnId);
    }

    public void setLoadInstant(Date loadInstant) {
        // Stored as epoch milliseconds in text; a null date stores an empty string rather than
        // removing the key.
        params.put(loadInstantKey, (loadInstant != null ? Long.toString(loadInstant.getTime()) : ""));
    }

    @Override
    public LinkedHashMap<String, String> getParams() { return params; }
}
