package com.brivitra.test;

import android.util.Xml;

import app.platform.AppInfo;
import app.platform.DefaultPlatform;
import com.brivitra.android.xml.AndroidXmlReader;
import com.brivitra.android.xml.XmlSerializerWriter;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.text.DateFormat;

/**
 * The platform that Platform2 loads first, present only under the tests: the plain Java platform,
 * describing the app as the client that a test sets (Rover scans barcodes, Haiku doesn't).
 */
public class JUnitPlatform extends DefaultPlatform {

    private static AppInfo appInfo;

    /**
     * With -Dplatform.android=true (StartApp) the app runs as on Android, where no test platform is
     * on the class path: Platform2 then moves on to the app's own AndroidPlatform.
     */
    public JUnitPlatform() throws InstantiationException {
        if (Boolean.getBoolean("platform.android")) {
            throw new InstantiationException("Android has no test platform");
        }
    }

    /**
     * Null goes back to the default platform's app.
     */
    public static void setAppInfo(AppInfo info) {
        appInfo = info;
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo != null ? appInfo : super.getAppInfo();
    }

    @Override
    public DateFormat getDateFormat() {
        return DateFormat.getDateInstance(DateFormat.SHORT);
    }

    /**
     * XML is read and written as on Android (the tests that use it run under Robolectric).
     */
    @Override
    public TypedXmlReader createReader(InputStream stream) {
        return new AndroidXmlReader(stream);
    }

    @Override
    public XmlWriter createWriter(OutputStream stream) {
        try {
            return new XmlSerializerWriter(Xml.newSerializer(), stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
