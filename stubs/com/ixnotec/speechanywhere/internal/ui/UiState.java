// Stand-in for the speech-anywhere SDK's speech UI state (SDK code that can't be had): what the
// speech bar wants each speech UI layout to show. Alerts, permissions, the pending URL and bridge
// messages are consumed by the layout that handles them.
package com.ixnotec.speechanywhere.internal.ui;

import com.ixnotec.speechanywhere.internal.core.AudioQuality;

import org.apache.http.cookie.Cookie;

import java.util.ArrayList;
import java.util.List;

public class UiState {
    public static class AlertMessage {
        public final String title;
        public final String message;
        public final String detail;

        public AlertMessage(String title, String message, String detail) {
            this.title = title;
            this.message = message;
            this.detail = detail;
        }
    }

    public static class PendingUrl {
        public final String url;

        public PendingUrl(String url) {
            this.url = url;
        }
    }

    public static class BridgeMessage {
        public final int id;
        public final String payload;

        public BridgeMessage(int id, String payload) {
            this.id = id;
            this.payload = payload;
        }
    }

    public boolean visible;
    public boolean recording;
    public boolean processing;
    public boolean showWebOverlay;
    public int volume;
    public AudioQuality quality = AudioQuality.OK;
    public String text = "";
    public final List<AlertMessage> alerts = new ArrayList<>();
    public final List<String> permissions = new ArrayList<>();
    public PendingUrl pendingUrl;
    public final List<Cookie> cookies = new ArrayList<>();
    public final List<BridgeMessage> bridgeMessages = new ArrayList<>();
}
