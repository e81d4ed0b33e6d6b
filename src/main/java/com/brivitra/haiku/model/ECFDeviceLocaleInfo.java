package com.brivitra.haiku.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Carries only the locale's decimal separator, as a one-character string.
 */
@RecordClass(name = "Epic.Mobile.Core.DeviceLocaleInfo")
final public class ECFDeviceLocaleInfo implements Serializable {

    private String _decimalSeparator;

    /**
     * Initializes a new instance of the DeviceLocaleInfo class from the current device environment.
     */
    public ECFDeviceLocaleInfo() {
        // Uses the JVM default locale at the moment of construction.
        this(Locale.getDefault());
    }

    /**
     * Initializes a new instance of the DeviceLocaleInfo class from a supplied java.util.Locale.
     *
     * @param locale The Locale object used to create the DeviceLocaleInfo.
     */
    public ECFDeviceLocaleInfo(Locale locale) {
        // Concatenating with "" turns the char into a String. For example, Locale.US yields "."
        // and Locale.GERMANY yields ",".
        _decimalSeparator = "" + new DecimalFormatSymbols(locale).getDecimalSeparator();
    }

    /**
     * Gets the expected decimal separator.
     *
     * @return The expected decimal separator.
     */
    public String getDecimalSeparator() {
        return _decimalSeparator;
    }

    /**
     * Sets the expected decimal separator.
     *
     * @param value The expected decimal separator.
     */
    public void setDecimalSeparator(String value) {
        _decimalSeparator = value;
    }
}
