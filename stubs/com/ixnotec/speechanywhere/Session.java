// Stand-in for the speech-anywhere SDK's speech session (SDK code that can't be had): the public
// session API; the shared session is the SDK's SpeechManager.
package com.ixnotec.speechanywhere;

import android.content.Context;

import com.ixnotec.speechanywhere.internal.SpeechManager;

public abstract class Session {
    public static Session getSharedSession() {
        return SpeechManager.getInstance();
    }

    public abstract void setApplicationContext(Context context);

    public abstract String getServerURL();

    public abstract void setServerURL(String url);

    public abstract String getOnlineHelpURL();

    public abstract void setOnlineHelpURL(String url);

    public abstract void setLanguage(String language);

    public abstract void open(String userId, String organizationToken, String partnerGuid, String applicationName);

    public abstract void close();

    public abstract void startRecording();

    public abstract void stopRecording();

    public abstract void showForm(ContentType contentType);

    public abstract boolean isNHIDEnabled();

    public abstract String enableNHID(String homeUrl);

    public abstract void addSessionEventListener(SessionEventListener listener);

    public abstract void removeSessionEventListener(SessionEventListener listener);
}
