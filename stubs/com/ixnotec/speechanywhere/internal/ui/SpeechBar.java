// Stand-in for the speech-anywhere SDK's speech bar (SDK code that can't be had): it keeps the speech
// UI state (recording, volume, messages, shown web view) and hands it to every speech UI layout of
// the screens that are showing.
package com.ixnotec.speechanywhere.internal.ui;

import com.ixnotec.speechanywhere.internal.ConceptEntry;
import com.ixnotec.speechanywhere.internal.core.AndroidSpeechBarMenuItem;
import com.ixnotec.speechanywhere.internal.core.AudioQuality;

import org.apache.http.cookie.Cookie;

import java.util.ArrayList;
import java.util.List;

public class SpeechBar {
    private final UiState state = new UiState();
    private final List<SpeechUiLayout> layouts = new ArrayList<>();
    private AndroidSpeechBarMenuItem[] menuItems = new AndroidSpeechBarMenuItem[0];
    private ConceptEntry.ConceptValue connectionState;

    private void update() {
        for (SpeechUiLayout layout : new ArrayList<>(layouts)) {
            layout.updateFromState(state);
        }
    }

    public void addLayout(SpeechUiLayout layout) {
        if (layout != null && !layouts.contains(layout)) {
            layouts.add(layout);
            layout.updateFromState(state);
        }
    }

    public void removeLayout(SpeechUiLayout layout) {
        layouts.remove(layout);
    }

    public boolean isVisible() {
        return state.visible;
    }

    public void show() {
        state.visible = true;
        update();
    }

    public void hide() {
        state.visible = false;
        update();
    }

    public void setRecording(boolean recording) {
        state.recording = recording;
        state.visible = recording;
        update();
    }

    public void setProcessing(boolean processing) {
        state.processing = processing;
        update();
    }

    public void setVolume(int volume, AudioQuality quality) {
        state.volume = volume;
        state.quality = quality;
        update();
    }

    public void setText(String text) {
        state.text = text;
        update();
    }

    public void setConnectionState(ConceptEntry.ConceptValue connectionState) {
        this.connectionState = connectionState;
    }

    public void setMenuItems(AndroidSpeechBarMenuItem[] items) {
        menuItems = items;
    }

    public void setCookies(List<Cookie> cookies) {
        state.cookies.addAll(cookies);
        update();
        state.cookies.clear();
    }

    public void showError(String message, String caption, String name) {
        state.alerts.add(new UiState.AlertMessage(caption, message, name));
        update();
    }

    public void showWarning(String message, String caption, String name) {
        state.alerts.add(new UiState.AlertMessage(caption, message, name));
        update();
    }

    public void onDisplay() {
        state.showWebOverlay = true;
        update();
    }

    public void onShowView(String viewName, String url, String caption) {
        state.showWebOverlay = true;
        state.pendingUrl = new UiState.PendingUrl(url);
        update();
    }

    public void onHideView() {
        state.showWebOverlay = false;
        update();
    }

    public void clear() {
        for (SpeechUiLayout layout : layouts) {
            layout.resetWebView();
        }
    }

    public void onBridgeEvent(int id, String payload) {
        state.bridgeMessages.add(new UiState.BridgeMessage(id, payload));
        update();
    }
}
