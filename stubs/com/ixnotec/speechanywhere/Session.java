// Stand-in for the speech-anywhere SDK's shared speech session (SDK code and a cloud engine that can't
// be had): who opened it, against which server, and what the voice UI controller last applied.
package com.ixnotec.speechanywhere;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class Session {
    private static final Session shared = new Session();

    private String serverUrl;
    private String user;
    private boolean open;
    private boolean recording;
    private final Map<View, Boolean> views = new LinkedHashMap<>();
    private String language;
    private String topic;

    public static Session getSharedSession() {
        return shared;
    }

    public void setServerURL(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void open(String user, String organization, String appId, String appName) {
        this.user = user;
        open = true;
    }

    public void close() {
        open = false;
        user = null;
    }

    public void stopRecording() {
        recording = false;
    }

    void synchronize(Map<View, Boolean> views, String language, String topic) {
        this.views.clear();
        this.views.putAll(views);
        this.language = language;
        this.topic = topic;
    }
}
