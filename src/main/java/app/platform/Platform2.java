/*
 * Static facade that forwards every call to one PlatformDelegate, chosen once when the class
 * initializes. The initializer tries a test platform class and then an Android platform class by
 * name, falling back to DefaultPlatform when neither loads and instantiates; the first success
 * stops the chain. The delegate's token and timer types are erased to Object here, so a handle
 * from one call must go back only to the same delegate.
 */
package app.platform;

import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;

public final class Platform2 {

    private static PlatformDelegate instance;

    static {
        if (!tryLoad("com.brivitra.test.JUnitPlatform")) {
            if (!tryLoad("com.brivitra.android.AndroidPlatform")) {
                instance = new DefaultPlatform();
            }
        }
    }

    public static interface PlatformDelegate<T, V> {
        Environment2 getEnvironment();
        V scheduleAfter(double delay, Runnable run);
        void cancelTimer(V handle, Runnable onHaltRun);
        void logError(String className, String message);
        void logDebug(String tag, String text);
        void logInfo(String className, String message);
        void logWarning(String className, String message);
        void runInBackground(T tag, final Runnable run);
        AppInfo getAppInfo();
        T getSessionToken();
        DateFormat getDateFormat();
        TypedXmlReader createReader(InputStream stream);
        XmlWriter createWriter(OutputStream stream) throws IOException;
        PlatformInfo getPlatformInfo();

        T getFallbackHandle();
    }

    public static void logDebug(String className, String message) {
        instance.logDebug(className, message);
    }

    public static void logError(String className, String message) {
        instance.logError(className, message);
    }

    public static void logInfo(String className, String message) {
        instance.logInfo(className, message);
    }

    public static void logWarning(String className, String message) {
        instance.logWarning(className, message);
    }

    public static Environment2 getEnvironment() {
        return instance.getEnvironment();
    }

    public static Object scheduleAfter(double delay, Runnable run) {
        return instance.scheduleAfter(delay, run);
    }

    /**
     * timer must be a handle from scheduleAfter. With DefaultPlatform, any other object fails with
     * ClassCastException when the raw call reaches its Timer-typed method.
     */
    public static void cancelTimer(Object timer, Runnable run) {
        instance.cancelTimer(timer, run);
    }

    public static AppInfo getAppInfo() {
        return instance.getAppInfo();
    }

    public static void runInBackground(Object tag, final Runnable run) {
        instance.runInBackground(tag, run);
    }

    public static Object getSessionToken() {
        return instance.getSessionToken();
    }

    public static DateFormat getDateFormat() {
        return instance.getDateFormat();
    }

    public static TypedXmlReader createReader(InputStream stream) {
        return instance.createReader(stream);
    }

    public static XmlWriter createWriter(OutputStream stream) throws IOException {
        return instance.createWriter(stream);
    }

    public static Object getFallbackHandle() {
        return instance.getFallbackHandle();
    }

    /**
     * Stack traces print only when the app info reports a mobile app; DefaultPlatform's app info
     * is mobile, so there they print.
     */
    public static void logException(Exception ex) {
        if (getAppInfo().isMobile()) {
            ex.printStackTrace();
        }
        // otherwise ignore
    }

    public static PlatformInfo getPlatformInfo() {
        return instance.getPlatformInfo();
    }

    /**
     * A class that can't be found or linked counts as unavailable, so the next candidate is tried.
     */
    private static boolean tryLoad(String name) {
        Class<?> type = null;
        try {
            type = Class.forName(name);
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            return false;
        }

        return tryInstantiate((Class<? extends PlatformDelegate>)type);
    }


    @SuppressWarnings("unchecked")
    private static boolean tryInstantiate(Class<? extends PlatformDelegate> type) {
        // Guards against replacing a chosen delegate. During class initialization this can't
        // trigger, because each later try runs only after the earlier ones returned false.
        if (instance != null)
            throw new UnsupportedOperationException();

        // newInstance needs an accessible no-argument constructor. Any exception or linkage error
        // from constructing is swallowed and reported as false.
        try {
            instance = type.newInstance();
            return true;
        }
        catch (InstantiationException e) {
        }
        catch (IllegalAccessException e) {
        }
        catch (Exception e) {
        }
        catch (LinkageError e) {
        }

        return false;
    }

}
