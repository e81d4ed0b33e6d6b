/*
 * Fallback platform for plain Java. Logs go to standard output and error, background work runs on
 * the calling thread, and timers use java.util.Timer. XML readers and writers, date format,
 * session token and fallback handle are all returned as null. App info and environment are fixed
 * values, not read from a device.
 */
package app.platform;

import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class DefaultPlatform implements Platform2.PlatformDelegate<Object, Timer> {

    public DefaultPlatform() {
    }

    @Override
    public Object getSessionToken() {
        return null;
    }

    /**
     * The token is ignored, and run finishes before this returns, so work a caller expects to
     * overlap happens in sequence instead.
     */
    @Override
    public void runInBackground(Object token, final Runnable run) {
        // Just run synchronously
        run.run();
    }

    @Override
    public XmlWriter createWriter(OutputStream stream) {
        return null;
    }

    @Override
    public void logDebug(String tag, String text) {
        System.out.println(String.format("%s: %s", tag, text));
    }

    @Override
    public void logInfo(String tag, String text) {
        System.out.println(String.format("%s: %s", tag, text));
    }

    @Override
    public void logWarning(String tag, String text) {
        System.err.println(String.format("%s: %s", tag, text));
    }

    /**
     * Errors are printed the same way as warnings, to standard error.
     */
    @Override
    public void logError(String tag, String message) {
        logWarning(tag, message);
    }

    @Override
    public PlatformInfo getPlatformInfo() {
        return new PlatformInfo("Java", System.getProperty("java.version"), System.getProperty("os.name"));
    }

    /**
     * Builds a new AppInfo on each call with fixed values: mobile, not secure, not beta, code 90
     * and package id sampleapp.
     */
    @Override
    public AppInfo getAppInfo() {
        return new AppInfo("Haiku", 90, "4.0", false, true, false, "sampleapp", "", "http://vendor.example", "sampleapp");
    }

    @Override
    public Environment2 getEnvironment() {
        return environment;
    }

    /**
     * Only the Timer is stopped; the onCancel argument is not run here.
     */
    @Override
    public void cancelTimer(Timer timer, Runnable onCancel) {
        timer.cancel();
    }

    @Override
    public TypedXmlReader createReader(InputStream stream) {
        return null;
    }

    /**
     * delay is in seconds: 1.5 becomes 1500 ms, and fractions of a millisecond are dropped. Each
     * call starts its own Timer thread, ended once the task has run or by cancelTimer.
     */
    @Override
    public Timer scheduleAfter(double delay, final Runnable run) {
        final Timer timer = new Timer();
        // A negative delay, such as -0.5 seconds giving -500 ms, makes Timer.schedule throw
        // IllegalArgumentException.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    run.run();
                } finally {
                    // Cancelling in finally ends the Timer's thread even when run throws.
                    timer.cancel();
                }
            }
        }, (long)(delay * 1000));

        return timer;
    }

    @Override
    public DateFormat getDateFormat() {
        return null;
    }

    @Override
    public Object getFallbackHandle() {
        return null;
    }

    /**
     * One environment per platform instance. The OS name and time zone are read once at
     * construction, so later changes to the default time zone are not seen. getType reports the
     * same OS name.
     */
    private final Environment2 environment = new Environment2() {
        private final String osName = System.getProperty("os.name");
        private final TimeZone timeZone = TimeZone.getDefault();

        @Override
        public String getOsName() {
            return osName;
        }

        @Override
        public TimeZone getTimeZone() {
            return timeZone;
        }

        @Override
        public String getType() {
            return osName;
        }

        @Override
        public String getHostName() {
            return null;
        }

        @Override
        public String getAppKey() {
            return null;
        }

        @Override
        public String getDeviceId() {
            return null;
        }
    };
}
