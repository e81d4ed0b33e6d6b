// Stand-in for the speech-anywhere SDK's request proxy of a hosted web page (SDK code that can't be
// had): each request of the page ({requestId, url, httpMethod, body}) is sent over HTTP with the
// session cookie, and the answer goes back to the page with the same request id.
package com.ixnotec.speechanywhere.internal.webview;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

class AppointmentStatusViewHolder {
    private final WebViewExternalBrowserInterfaceController browser;
    private volatile String cookieHeader;

    AppointmentStatusViewHolder(Context context, WebViewExternalBrowserInterfaceController browser) {
        this.browser = browser;
    }

    void setCookieHeader(String cookieHeader) {
        this.cookieHeader = cookieHeader;
    }

    void sendRequest(final JSONObject request) {
        new Thread(new Runnable() {
            public void run() {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("method", "requestResult").put("requestId", request.optInt("requestId"));
                    try {
                        answer.put("body", send(request)).put("status", HttpURLConnection.HTTP_OK);
                    } catch (Exception e) {
                        answer.put("status", 0).put("error", e.toString());
                    }
                } catch (JSONException ignored) {
                }
                browser.sendToControl(answer.toString());
            }
        }, "SpeechAnywhereRequest").start();
    }

    private String send(JSONObject request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getString("url")).openConnection();
        try {
            connection.setRequestMethod(request.optString("httpMethod", "POST"));
            if (cookieHeader != null) {
                connection.setRequestProperty("Cookie", cookieHeader);
            }
            if (request.has("body")) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getString("body").getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() >= 400) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
