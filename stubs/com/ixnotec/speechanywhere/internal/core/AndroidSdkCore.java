// Stand-in for the speech-anywhere SDK core (native SDK code and a cloud recognizer that can't be
// had). It keeps the session's settings and listeners, records the microphone through Android's
// AudioRecord while recording is on, and when recording stops hands the recorded bytes, read as UTF-8
// words (zero bytes are silence), to the active voice UI controller as the recognized text.
package com.ixnotec.speechanywhere.internal.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.http.client.CookieStore;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidSdkCore {
    private static final int SAMPLE_RATE = 16000;
    private static final String TAG = "SpeechAnywhere";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ICoreEventsListener> listeners = new CopyOnWriteArrayList<>();
    private final WcisControl wcisControl = new WcisControl();
    private final GlobalGuiControl globalGuiControl = new GlobalGuiControl();
    private final NhidControl nhidControl = new NhidControl();
    private String[] staticProperties;
    private int idleTimeout;
    private boolean forwardErrors;
    private String guiLanguage = "";
    private String serverUrl = "";
    private String homeUrl = "";
    private boolean supportMode;
    private boolean correctionModeCapable;
    private boolean helpHidden;
    private boolean open;
    private AndroidClientConnectionInfo connectionInfo = new AndroidClientConnectionInfo("", "", "", "");
    private AndroidOpenSessionInfo sessionInfo = new AndroidOpenSessionInfo("");
    private VuiControllerBase activeController;
    private volatile boolean recording;
    private Thread recorder;
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

    public void SetStaticProperties(String sdkName, String sdkVersion, String runtime, String timeZoneOffsetMinutes, boolean mobile, String localizedStrings, String showViewAction) {
        staticProperties = new String[] {sdkName, sdkVersion, runtime, timeZoneOffsetMinutes, String.valueOf(mobile), localizedStrings, showViewAction};
    }

    public void SetIdleTimeout(int minutes) {
        idleTimeout = minutes;
    }

    public void SetForwardErrors(boolean forward) {
        forwardErrors = forward;
    }

    public void SetGuiLanguage(String language) {
        guiLanguage = language;
    }

    public void SetCorrectionModeCapable(boolean capable) {
        correctionModeCapable = capable;
    }

    public boolean IsCorrectionModeCapable() {
        return correctionModeCapable;
    }

    /** The stand-in recognizer offers no alternatives, so correction mode is never on. */
    public boolean IsCorrectionModeEnabled() {
        return false;
    }

    public void SetHelpHidden(boolean hidden) {
        helpHidden = hidden;
    }

    public String GetServerUrl() {
        return serverUrl;
    }

    public void SetServerUrl(String url) {
        serverUrl = url == null ? "" : url;
    }

    public String GetActiveServerUrl() {
        return open ? serverUrl : "";
    }

    public String GetServerUrlList() {
        return "";
    }

    public String GetHomeUrl() {
        return homeUrl;
    }

    public void SetHomeUrl(String url) {
        homeUrl = url == null ? "" : url;
    }

    public boolean IsNHIDEnabled() {
        return false;
    }

    public boolean IsSupportMode() {
        return supportMode;
    }

    public void SetIsSupportMode(boolean supportMode) {
        this.supportMode = supportMode;
    }

    public void addListener(ICoreEventsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ICoreEventsListener listener) {
        listeners.remove(listener);
    }

    public WcisControl getWcisControl() {
        return wcisControl;
    }

    public GlobalGuiControl getGlobalGuiControl() {
        return globalGuiControl;
    }

    public NhidControl getNhidControl() {
        return nhidControl;
    }

    public void Open(String userId, String organizationToken, String partnerGuid, String applicationName) {
        connectionInfo = new AndroidClientConnectionInfo(userId, organizationToken, partnerGuid, applicationName);
        sessionInfo = new AndroidOpenSessionInfo(UUID.randomUUID().toString());
        open = true;
        for (ICoreEventsListener listener : listeners) {
            listener.onSettingsAvailable();
        }
    }

    public void Close() {
        StopRecording(RecordEventType.StopRecordingViaApi);
        open = false;
        sessionInfo = new AndroidOpenSessionInfo("");
    }

    public void ReuseServerSession(AndroidOpenSessionInfo info, CookieStore cookieStore) {
        sessionInfo = info;
    }

    public AndroidClientConnectionInfo GetClientConnectionInfo() {
        return connectionInfo;
    }

    public AndroidOpenSessionInfo GetOpenSessionInfo() {
        return sessionInfo;
    }

    void setActiveController(VuiControllerBase controller) {
        activeController = controller;
    }

    void releaseController(VuiControllerBase controller) {
        if (activeController == controller) {
            activeController = null;
        }
    }

    public boolean IsRecording() {
        return recording;
    }

    public void StartRecording(RecordEventType reason) {
        if (!open) {
            ShowErrorMessage(ErrorReason.ErrorReason_SessionNotOpen);
            return;
        }
        if (recording) {
            return;
        }
        audio.reset();
        recording = true;
        final int size = Math.max(1024, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        record.startRecording();
        recorder = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[size];
                try {
                    while (recording) {
                        int n = record.read(buffer, 0, buffer.length);
                        for (int i = 0; i < n; i++) {
                            if (buffer[i] != 0) {
                                audio.write(buffer[i]);
                            }
                        }
                        if (n > 1) {
                            reportVolume(buffer, n);
                        } else {
                            Thread.sleep(10);
                        }
                    }
                } catch (InterruptedException ignored) {
                } finally {
                    record.release();
                }
            }
        }, "SpeechAnywhereRecorder");
        recorder.start();
        for (ICoreEventsListener listener : listeners) {
            listener.OnRecordingStarted();
        }
        globalGuiControl.RaiseSetRecordingOn();
    }

    /** Stops after one utterance: when the sound length limit has passed. */
    public void StartRecordingOneUtterance(RecordEventType reason, int soundLengthLimitMs, int recordingIdleTimeoutMs) {
        StartRecording(reason);
        final Thread utterance = recorder;
        main.postDelayed(new Runnable() {
            public void run() {
                if (recorder == utterance) {
                    StopRecording(RecordEventType.StopRecordingSingleUtteranceTimeout);
                }
            }
        }, soundLengthLimitMs);
    }

    public void StopRecording(RecordEventType reason) {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            recorder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        final String spoken = new String(audio.toByteArray(), StandardCharsets.UTF_8).trim();
        for (ICoreEventsListener listener : listeners) {
            listener.OnRecordingStopped(reason);
        }
        globalGuiControl.RaiseSetRecordingOff();
        final VuiControllerBase target = activeController;
        if (!spoken.isEmpty() && target != null) {
            main.post(new Runnable() {
                public void run() {
                    target.recognize(spoken);
                }
            });
        }
    }

    /** The level (0-100) of the 16-bit samples read. */
    private void reportVolume(byte[] buffer, int n) {
        double sum = 0;
        for (int i = 0; i + 1 < n; i += 2) {
            double sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += sample * sample;
        }
        final int level = (int) Math.min(100, Math.sqrt(sum / (n / 2)) * 100 / 32768);
        final AudioQuality quality = level > 90 ? AudioQuality.tooLoud : level < 5 ? AudioQuality.tooSoft : AudioQuality.OK;
        main.post(new Runnable() {
            public void run() {
                for (ICoreEventsListener listener : listeners) {
                    listener.OnVolume(level, quality);
                }
            }
        });
    }

    public int BridgeAction(String action, boolean utteranceBreaking) {
        if (utteranceBreaking) {
            StopRecording(RecordEventType.StopRecordingOnVoiceCommand);
        }
        wcisControl.OnBridgeEvent(0, action);
        return 0;
    }

    public void ShowErrorMessage(ErrorReason reason) {
        for (ICoreEventsListener listener : listeners) {
            listener.OnError(reason, "Speech recognition", reason.getMessage(), reason.name());
        }
    }

    public void Error(String file, String method, String line, String message) {
        Log.e(TAG, file + ":" + line + " " + method + ": " + message);
    }

    public void Warning(String file, String method, String line, String message) {
        Log.w(TAG, file + ":" + line + " " + method + ": " + message);
    }

    public void Info(String file, String method, String line, String message) {
        Log.i(TAG, file + ":" + line + " " + method + ": " + message);
    }

    public void Trace(String file, String method, String line, String message) {
        Log.v(TAG, file + ":" + line + " " + method + ": " + message);
    }

    /** The core's web views (help, vocabulary, commands), shown from the online help address. */
    public class WcisControl {
        private final List<WcisEventListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(WcisEventListener listener) {
            listeners.add(listener);
        }

        public void removeListener(WcisEventListener listener) {
            listeners.remove(listener);
        }

        public void ShowView(String viewId) {
            RaiseOnShowView(viewId, homeUrl.isEmpty() ? "" : homeUrl + (homeUrl.endsWith("/") ? "" : "/") + viewId, "");
        }

        public void HideView(boolean clear) {
            RaiseOnHideView();
            if (clear) {
                for (WcisEventListener listener : listeners) {
                    listener.OnClear();
                }
            }
        }

        public void RaiseOnShowView(String viewName, String url, String caption) {
            for (WcisEventListener listener : listeners) {
                listener.OnShowView(viewName, url, caption);
            }
        }

        public void RaiseOnHideView() {
            for (WcisEventListener listener : listeners) {
                listener.OnHideView();
            }
        }

        public void OnBridgeEvent(int type, String data) {
            for (WcisEventListener listener : listeners) {
                listener.OnBridgeEvent(type, data);
            }
        }
    }

    /** The speech bar's state, raised to its listeners. */
    public class GlobalGuiControl {
        private final List<GlobalGuiControlEventListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(GlobalGuiControlEventListener listener) {
            listeners.add(listener);
        }

        public void RaiseShowSpeechBar() {
            for (GlobalGuiControlEventListener listener : listeners) {
                listener.ShowSpeechBar();
            }
        }

        public void RaiseHideSpeechBar() {
            for (GlobalGuiControlEventListener listener : listeners) {
                listener.HideSpeechBar();
            }
        }

        public void RaiseSetRecordingOn() {
            for (GlobalGuiControlEventListener listener : listeners) {
                listener.SetRecordingOn();
            }
        }

        public void RaiseSetRecordingOff() {
            for (GlobalGuiControlEventListener listener : listeners) {
                listener.SetRecordingOff();
            }
        }

        public void RaiseSetProcessing() {
            for (GlobalGuiControlEventListener listener : listeners) {
                listener.SetProcessing();
            }
        }

        public void RaiseClearProcessing() {
            for (GlobalGuiControlEventListener listener : listeners) {
                listener.ClearProcessing();
            }
        }

        public void RaiseVolume(int volume, boolean connected, AudioQuality quality) {
            for (GlobalGuiControlEventListener listener : listeners) {
                listener.Volume(volume, connected, quality);
            }
        }
    }

    /** Sign-in with the speech vendor's identity service, which isn't rebuilt: it is never enabled. */
    public class NhidControl {
        public String enableNHID(String homeUrl) {
            return "";
        }
    }
}
