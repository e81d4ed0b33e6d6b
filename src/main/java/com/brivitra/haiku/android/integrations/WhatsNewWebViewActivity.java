package com.brivitra.haiku.android.integrations;

import com.brivitra.android.PeriodicTask;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.HaikuWebViewActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WhatsNewWebViewActivity extends HaikuWebViewActivity {

    private final SessionTimer sessionTimer = new SessionTimer();

    @Override
    protected void onPause () {
        super.onPause();
        // Stopping on pause keeps this screen from touching the session while it is hidden.
        sessionTimer.stop();
    }

    @Override
    protected void onResume () {
        super.onResume();

        // Set before start so the ten-minute idle window counts from this resume. shouldRun reads
        // lastActivity, so it must not be null when the task runs.
        sessionTimer.setLastActivity(new Date());
        sessionTimer.start();
    }

    /* Extends {@link PeriodicTask} with logic to handle the session timeout.
    * <p>This task runs while this activity is resumed and touches the session
    * so that it stays alive while this activity is shown, for at most ten
    * minutes after the last resume.
     */
    private final class SessionTimer extends PeriodicTask {

        private Date lastActivity;

        @Override
        protected int getDelay() {
            // The timeout is in seconds and the delay in milliseconds. For example, a 600 second
            // timeout gives (600 / 2) * 1000 = 300000 ms.
            final long sessionTimeout = (long) getEpicSettings().getSessionTimeout();

            // Fire half way through the known server side timeout value (stored in seconds).
            return ((int) sessionTimeout / 2) * 1000;
        }

        @Override
        protected boolean shouldRun() {
            final long timeElapsed = (new Date().getTime()) - this.lastActivity.getTime();

            // Stop running if this task has gone idle for too long.
            if (
                TimeUnit.MILLISECONDS.toSeconds(timeElapsed) > 10 * 60
            ) {
                return false;
            }

            // The session is touched only when the server timeout is under ten minutes. Otherwise
            // this returns false on the first check.
            if (
                (int) getEpicSettings().getSessionTimeout() < 10 * 60
            ) {
                final HaikuApplication aApp = (HaikuApplication)getApplication();
                aApp.touchSession();
                return true;
            }

            return false;
        }

        public void setLastActivity(final Date value) {
            this.lastActivity = value;
        }
    }
}
