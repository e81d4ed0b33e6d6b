/*
 * Holds one locale's formatting settings, such as separators, number, currency and percent
 * patterns, date, time and duration formats, week start and national identifier display, as a
 * final Serializable record that is read and written only through paired getters and setters.
 * Nothing in the class computes or checks values: each setter stores its argument as given and
 * each getter returns the field directly. The three maps are shared by reference in both
 * directions, so a caller that changes a returned map, or keeps a map after passing it in, changes
 * this object's state.
 */
package com.brivitra.haiku.android.infrastructure.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.DayOfWeek;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The name string in the annotation is independent of the Java class name, so renaming the class
 * leaves it unchanged.
 */
@RecordClass(name="Epic.Mobile.Core.BarcodeSettings")
public final class LocaleInfo
    implements Serializable
{
    /**
     * Numeric fields get no initializer and the constructor skips them, so this and the other int
     * fields read 0 until a setter runs.
     */
    private int currencyDecimalPlaces;
    private int currencyGroupSize;
    private String currencyNegativeParenthesesPattern;
    private String currencyNegativePattern;
    private String currencyPositivePattern;
    /**
     * The only double field; it reads 0.0 on a new instance.
     */
    private double currencyRoundingFactor;
    private String currencySymbol;
    /**
     * One of three maps the constructor creates empty; the getter hands out this same instance
     * rather than a copy.
     */
    private HashMap<String,String> dateFormats;
    private String dateSeparator;
    private String decimalSeparator;
    private String defaultDateFormat;
    private String defaultTimeDurationFormatHour;
    private String defaultTimeDurationFormatMinute;
    private String defaultTimeFormat;
    /**
     * The only object field the constructor leaves unassigned, so it is null on a new instance.
     */
    private DayOfWeek firstDayOfTheWeek;
    private String groupingSeparator;
    private String listSeparator;
    /**
     * Boolean flags such as this one read false until set.
     */
    private boolean listUseSpaces;
    private int localeCheck;
    private String localeIdentifier;
    private String localeMessage;
    private String localeName;
    private String nationalIdentifierAbbreviation;
    private int numberDecimalPlaces;
    private int numberGroupSize;
    private String numberNegativePattern;
    private int percentDecimalPlaces;
    private int percentGroupSize;
    private String percentNegativePattern;
    private String percentPositivePattern;
    private String percentSymbol;
    private String rangeSeparator;
    private boolean rangeUseSpaces;
    private String sSNFormat;
    private boolean shouldDisplayNationalIdentifier;
    private HashMap<String,String> timeDurationFormats;
    private HashMap<String,String> timeFormats;
    private String timeSeparator;
    private boolean use24HourClock;

    /**
     * Gives all 23 String fields an empty string and each of the three maps its own new empty
     * HashMap. The assignments do not depend on each other, so their order does not matter. A
     * fresh instance can therefore be read without null checks for strings and maps, until a
     * setter stores null.
     */
    public LocaleInfo()
    {
        this.localeIdentifier = "";
        this.dateFormats = new HashMap<String,String>();
        this.timeFormats = new HashMap<String,String>();
        this.dateSeparator = "";
        this.timeSeparator = "";
        this.decimalSeparator = "";
        this.groupingSeparator = "";
        this.currencySymbol = "";
        this.percentSymbol = "";
        this.numberNegativePattern = "";
        this.currencyPositivePattern = "";
        this.currencyNegativePattern = "";
        this.currencyNegativeParenthesesPattern = "";
        this.percentNegativePattern = "";
        this.percentPositivePattern = "";
        this.listSeparator = "";
        this.rangeSeparator = "";
        this.defaultDateFormat = "";
        this.defaultTimeFormat = "";
        this.timeDurationFormats = new HashMap<String,String>();
        this.defaultTimeDurationFormatHour = "";
        this.defaultTimeDurationFormatMinute = "";
        this.localeMessage = "";
        this.sSNFormat = "";
        this.localeName = "";
        this.nationalIdentifierAbbreviation = "";
    }

    /**
     * Reads 0 until setCurrencyDecimalPlaces runs; no range is enforced, so whatever int was set
     * comes back unchanged.
     */
    public final int getCurrencyDecimalPlaces()
    {
        return this.currencyDecimalPlaces;
    }

    public final int getCurrencyGroupSize()
    {
        return this.currencyGroupSize;
    }

    public final String getCurrencyNegativeParenthesesPattern()
    {
        return this.currencyNegativeParenthesesPattern;
    }

    public final String getCurrencyNegativePattern()
    {
        return this.currencyNegativePattern;
    }

    public final String getCurrencyPositivePattern()
    {
        return this.currencyPositivePattern;
    }

    /**
     * Returns 0.0 unless setCurrencyRoundingFactor has been called.
     */
    public final double getCurrencyRoundingFactor()
    {
        return this.currencyRoundingFactor;
    }

    public final String getCurrencySymbol()
    {
        return this.currencySymbol;
    }

    /**
     * Returns the stored map itself, so a put made through the result is seen by every later call
     * and by any other holder of the same map.
     */
    public final HashMap<String,String> getDateFormats()
    {
        return this.dateFormats;
    }

    public final String getDateSeparator()
    {
        return this.dateSeparator;
    }

    public final String getDecimalSeparator()
    {
        return this.decimalSeparator;
    }

    public final String getDefaultDateFormat()
    {
        return this.defaultDateFormat;
    }

    public final String getDefaultTimeDurationFormatHour()
    {
        return this.defaultTimeDurationFormatHour;
    }

    public final String getDefaultTimeDurationFormatMinute()
    {
        return this.defaultTimeDurationFormatMinute;
    }

    public final String getDefaultTimeFormat()
    {
        return this.defaultTimeFormat;
    }

    /**
     * Returns null on a new instance until setFirstDayOfTheWeek is called.
     */
    public final DayOfWeek getFirstDayOfTheWeek()
    {
        return this.firstDayOfTheWeek;
    }

    public final String getGroupingSeparator()
    {
        return this.groupingSeparator;
    }

    public final String getListSeparator()
    {
        return this.listSeparator;
    }

    /**
     * Boolean getters in this class use the get prefix, not is.
     */
    public final boolean getListUseSpaces()
    {
        return this.listUseSpaces;
    }

    /**
     * Reads 0 on a new instance; the class attaches no meaning to any particular value.
     */
    public final int getLocaleCheck()
    {
        return this.localeCheck;
    }

    /**
     * An empty string, not null, on a new instance; the same holds for every other String getter
     * unless null was set.
     */
    public final String getLocaleIdentifier()
    {
        return this.localeIdentifier;
    }

    public final String getLocaleMessage()
    {
        return this.localeMessage;
    }

    public final String getLocaleName()
    {
        return this.localeName;
    }

    public final String getNationalIdentifierAbbreviation()
    {
        return this.nationalIdentifierAbbreviation;
    }

    public final int getNumberDecimalPlaces()
    {
        return this.numberDecimalPlaces;
    }

    public final int getNumberGroupSize()
    {
        return this.numberGroupSize;
    }

    public final String getNumberNegativePattern()
    {
        return this.numberNegativePattern;
    }

    public final int getPercentDecimalPlaces()
    {
        return this.percentDecimalPlaces;
    }

    public final int getPercentGroupSize()
    {
        return this.percentGroupSize;
    }

    public final String getPercentNegativePattern()
    {
        return this.percentNegativePattern;
    }

    public final String getPercentPositivePattern()
    {
        return this.percentPositivePattern;
    }

    public final String getPercentSymbol()
    {
        return this.percentSymbol;
    }

    public final String getRangeSeparator()
    {
        return this.rangeSeparator;
    }

    public final boolean getRangeUseSpaces()
    {
        return this.rangeUseSpaces;
    }

    /**
     * Reads the field sSNFormat; accessor and field differ only in the case of the leading s.
     */
    public final String getSSNFormat()
    {
        return this.sSNFormat;
    }

    public final boolean getShouldDisplayNationalIdentifier()
    {
        return this.shouldDisplayNationalIdentifier;
    }

    /**
     * Returns the live map in the same way as getDateFormats.
     */
    public final HashMap<String,String> getTimeDurationFormats()
    {
        return this.timeDurationFormats;
    }

    /**
     * Also returns the live map, not a copy.
     */
    public final HashMap<String,String> getTimeFormats()
    {
        return this.timeFormats;
    }

    public final String getTimeSeparator()
    {
        return this.timeSeparator;
    }

    public final boolean getUse24HourClock()
    {
        return this.use24HourClock;
    }

    /**
     * Stores the value without a range check, so a negative count is kept as given.
     */
    public final void setCurrencyDecimalPlaces(int value)
    {
        this.currencyDecimalPlaces = value;
    }

    public final void setCurrencyGroupSize(int value)
    {
        this.currencyGroupSize = value;
    }

    public final void setCurrencyNegativeParenthesesPattern(String value)
    {
        this.currencyNegativeParenthesesPattern = value;
    }

    public final void setCurrencyNegativePattern(String value)
    {
        this.currencyNegativePattern = value;
    }

    public final void setCurrencyPositivePattern(String value)
    {
        this.currencyPositivePattern = value;
    }

    /**
     * Any double is kept, including 0.0, negative values and NaN.
     */
    public final void setCurrencyRoundingFactor(double value)
    {
        this.currencyRoundingFactor = value;
    }

    public final void setCurrencySymbol(String value)
    {
        this.currencySymbol = value;
    }

    /**
     * Keeps the caller's map by reference and drops the empty one from the constructor; passing
     * null makes getDateFormats return null.
     */
    public final void setDateFormats(HashMap<String,String> value)
    {
        this.dateFormats = value;
    }

    public final void setDateSeparator(String value)
    {
        this.dateSeparator = value;
    }

    public final void setDecimalSeparator(String value)
    {
        this.decimalSeparator = value;
    }

    public final void setDefaultDateFormat(String value)
    {
        this.defaultDateFormat = value;
    }

    public final void setDefaultTimeDurationFormatHour(String value)
    {
        this.defaultTimeDurationFormatHour = value;
    }

    public final void setDefaultTimeDurationFormatMinute(String value)
    {
        this.defaultTimeDurationFormatMinute = value;
    }

    public final void setDefaultTimeFormat(String value)
    {
        this.defaultTimeFormat = value;
    }

    /**
     * Accepts null, which puts the field back to its state on construction.
     */
    public final void setFirstDayOfTheWeek(DayOfWeek value)
    {
        this.firstDayOfTheWeek = value;
    }

    public final void setGroupingSeparator(String value)
    {
        this.groupingSeparator = value;
    }

    public final void setListSeparator(String value)
    {
        this.listSeparator = value;
    }

    public final void setListUseSpaces(boolean value)
    {
        this.listUseSpaces = value;
    }

    public final void setLocaleCheck(int value)
    {
        this.localeCheck = value;
    }

    /**
     * Accepts any String including null; a null here replaces the constructor's empty-string
     * default, so getLocaleIdentifier then returns null.
     */
    public final void setLocaleIdentifier(String value)
    {
        this.localeIdentifier = value;
    }

    public final void setLocaleMessage(String value)
    {
        this.localeMessage = value;
    }

    public final void setLocaleName(String value)
    {
        this.localeName = value;
    }

    public final void setNationalIdentifierAbbreviation(String value)
    {
        this.nationalIdentifierAbbreviation = value;
    }

    public final void setNumberDecimalPlaces(int value)
    {
        this.numberDecimalPlaces = value;
    }

    public final void setNumberGroupSize(int value)
    {
        this.numberGroupSize = value;
    }

    public final void setNumberNegativePattern(String value)
    {
        this.numberNegativePattern = value;
    }

    public final void setPercentDecimalPlaces(int value)
    {
        this.percentDecimalPlaces = value;
    }

    public final void setPercentGroupSize(int value)
    {
        this.percentGroupSize = value;
    }

    public final void setPercentNegativePattern(String value)
    {
        this.percentNegativePattern = value;
    }

    public final void setPercentPositivePattern(String value)
    {
        this.percentPositivePattern = value;
    }

    public final void setPercentSymbol(String value)
    {
        this.percentSymbol = value;
    }

    public final void setRangeSeparator(String value)
    {
        this.rangeSeparator = value;
    }

    public final void setRangeUseSpaces(boolean value)
    {
        this.rangeUseSpaces = value;
    }

    /**
     * Writes the field sSNFormat, matching getSSNFormat.
     */
    public final void setSSNFormat(String value)
    {
        this.sSNFormat = value;
    }

    public final void setShouldDisplayNationalIdentifier(boolean value)
    {
        this.shouldDisplayNationalIdentifier = value;
    }

    /**
     * The map is kept by reference, as in setDateFormats.
     */
    public final void setTimeDurationFormats(HashMap<String,String> value)
    {
        this.timeDurationFormats = value;
    }

    /**
     * Also keeps the caller's map, so later changes the caller makes to it show through
     * getTimeFormats.
     */
    public final void setTimeFormats(HashMap<String,String> value)
    {
        this.timeFormats = value;
    }

    public final void setTimeSeparator(String value)
    {
        this.timeSeparator = value;
    }

    /**
     * Like every setter here, it overwrites the field with no side effects on other fields.
     */
    public final void setUse24HourClock(boolean value)
    {
        this.use24HourClock = value;
    }
}
