// Stand-in for the speech-anywhere SDK's bridge to the page of its web overlay (SDK code that can't
// be had): it tells the page, through the SDK's script functions, when the overlay is shown, hidden
// or closed, and forwards bridge and UI events to it.
package com.ixnotec.speechanywhere.internal.ui;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class UiStrings {
    private final WebView webView;

    public UiStrings(WebView webView) {
        this.webView = webView;
    }

    /** The user interface strings the core shows in its own messages: it has none of its own. */
    public static String getLocalizedStrings() {
        return "";
    }

    private void send(String method, String key, Object value) {
        try {
            JSONObject message = new JSONObject().put("method", method);
            if (key != null) {
                message.put(key, value);
            }
            String escaped = message.toString().replace("\\", "\\\\").replace("'", "\\'");
            webView.evaluateJavascript("NUSAI.External.nativeSDKGui('" + escaped + "');", null);
        } catch (JSONException ignored) {
        }
    }

    /** The overlay was shown. */
    public void a() {
        send("overlayShown", null, null);
    }

    /** The overlay was hidden. */
    public void d() {
        send("overlayHidden", null, null);
    }

    public void a(int id, String payload) {
        send("bridgeEvent", "details", id + ":" + payload);
    }

    public void sendEvent(int event, String coords) {
        send("uiEvent", "details", event + ":" + coords);
    }

    public void dismiss() {
        send("dismiss", null, null);
    }

    public void destroy() {
        send("close", null, null);
    }
}
