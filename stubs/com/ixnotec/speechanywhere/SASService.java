// Stand-in for the speech-anywhere SDK's background service (SDK code that can't be had): bound while
// a session is open, it keeps the app's process, and so the session, running.
package com.ixnotec.speechanywhere;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class SASService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
