/*
 * Describes the request and response records for a locale-information command. A Request carries
 * an identifier and a load-all-settings flag; a Response carries a LocaleInfo object together with
 * many older flat locale fields covering clock, separators, national identifier, first weekday,
 * currency, number and percent formats, list and range joining, and date, time and duration format
 * maps. Every member is a plain field with a getter and setter and no validation or cross-field
 * logic, so a field that is never set keeps its Java default.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.model.LocaleInfo;
import com.brivitra.model.DayOfWeek;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Models the GetLocaleInfo command request and response.
 * All properties except {@link Response#getLocaleInfo()} and {@link Response#setLocaleInfo(LocaleInfo)} are deprecated.
 */
public final class GetLocaleInfo
{
    /**
     * Private so the outer class is never instantiated; it only groups the constant and the two
     * records.
     */
    private GetLocaleInfo()
    {
    }

    /**
     * The record names on the nested classes are this string with ".Response" and ".Request"
     * appended.
     */
    public static final String COMMAND_NAME = "Epic.Mobile.I18N.GetLocaleInfo";

    /**
     * The name attribute ties this class to the response record name used by the serialization
     * package.
     */
    @RecordClass(name = "Epic.Mobile.I18N.GetLocaleInfo.Response")
    public static final class Response implements Serializable
    {
        /**
         * Null until setLocaleInfo is called; it is the one field outside the deprecated set.
         */
        private LocaleInfo _localeInfo;

        /**
         * An int that reads as 0 when never set, so 0 cannot be told apart from an absent value.
         */
        @Deprecated
        private int _localeCheck;
        @Deprecated
        private String _localeName;
        @Deprecated
        private String _localeIdentifier;

        /**
         * False when never set, so a missing value reads the same as a 12-hour clock setting.
         */
        @Deprecated
        private boolean _use24HourClock;
        @Deprecated
        private String _dateSeparator;
        @Deprecated
        private String _timeSeparator;

        /**
         * The national identifier abbreviation and SSN format are independent strings; nothing
         * here links them to _shouldDisplayNationalIdentifier.
         */
        @Deprecated
        private String _nationalIdentifierAbbreviation;
        @Deprecated
        private String _sSNFormat;

        /**
         * An object reference, so unlike the primitive fields it stays null when the response
         * never sets it.
         */
        @Deprecated
        private DayOfWeek _firstDayOfTheWeek;

        /**
         * Currency fields mix int, String and double types; the ints read as 0 and the rounding
         * factor as 0.0 if never set.
         */
        @Deprecated
        private int _currencyDecimalPlaces;
        @Deprecated
        private int _currencyGroupSize;
        @Deprecated
        private String _currencyNegativeParenthesesPattern;
        @Deprecated
        private String _currencyNegativePattern;
        @Deprecated
        private String _currencyPositivePattern;
        @Deprecated
        private String _currencySymbol;
        @Deprecated
        private double _currencyRoundingFactor;

        /**
         * Number formatting mirrors the currency group without a symbol or rounding factor.
         */
        @Deprecated
        private int _numberDecimalPlaces;
        @Deprecated
        private int _numberGroupSize;
        @Deprecated
        private String _numberNegativePattern;

        /**
         * Percent group size and decimal places default to 0 and the symbol to null.
         */
        @Deprecated
        private int _percentDecimalPlaces;
        @Deprecated
        private String _percentSymbol;
        @Deprecated
        private int _percentGroupSize;

        /**
         * Negative and positive percent patterns are kept as raw strings and never parsed here.
         */
        @Deprecated
        private String _percentNegativePattern;
        @Deprecated
        private String _percentPositivePattern;
        @Deprecated
        private String _listSeparator;
        @Deprecated
        private String _rangeSeparator;
        /**
         * These two flags default to false when absent.
         */
        @Deprecated
        private boolean _listUseSpaces;
        @Deprecated
        private boolean _rangeUseSpaces;
        @Deprecated
        private String _decimalSeparator;
        @Deprecated
        private String _groupingSeparator;
        /**
         * Each format map is stored and returned by reference, so a caller that edits the map
         * changes the response's own data.
         */
        @Deprecated
        private HashMap<String, String> _dateFormats;
        @Deprecated
        private HashMap<String, String> _timeFormats;
        @Deprecated
        private HashMap<String, String> _timeDurationFormats;
        /**
         * Default formats are plain strings with no check that they appear among the matching
         * map's values.
         */
        @Deprecated
        private String _defaultDateFormat;
        @Deprecated
        private String _defaultTimeFormat;
        @Deprecated
        private String _defaultTimeDurationFormatMinute;
        @Deprecated
        private String _defaultTimeDurationFormatHour;
        @Deprecated
        private boolean _shouldDisplayNationalIdentifier;
        @Deprecated
        private String _localeMessage;

        /**
         * Leaves every field at its Java default (null, 0, 0.0 or false) until setters run.
         */
        public Response()
        {
        }

        @Deprecated
        public int getCurrencyDecimalPlaces()
        {
            return _currencyDecimalPlaces;
        }

        @Deprecated
        public int getCurrencyGroupSize()
        {
            return _currencyGroupSize;
        }

        @Deprecated
        public String getCurrencyNegativeParenthesesPattern()
        {
            return _currencyNegativeParenthesesPattern;
        }

        @Deprecated
        public String getCurrencyNegativePattern()
        {
            return _currencyNegativePattern;
        }

        @Deprecated
        public String getCurrencyPositivePattern()
        {
            return _currencyPositivePattern;
        }

        /**
         * Returns 0.0 when the value was never set.
         */
        @Deprecated
        public double getCurrencyRoundingFactor()
        {
            return _currencyRoundingFactor;
        }

        @Deprecated
        public String getCurrencySymbol()
        {
            return _currencySymbol;
        }

        /**
         * Returns the stored map itself, or null if never set; no defensive copy is made.
         */
        @Deprecated
        public HashMap<String, String> getDateFormats()
        {
            return _dateFormats;
        }

        @Deprecated
        public String getDateSeparator()
        {
            return _dateSeparator;
        }

        @Deprecated
        public String getDecimalSeparator()
        {
            return _decimalSeparator;
        }

        @Deprecated
        public String getDefaultDateFormat()
        {
            return _defaultDateFormat;
        }

        @Deprecated
        public String getDefaultTimeDurationFormatHour()
        {
            return _defaultTimeDurationFormatHour;
        }

        @Deprecated
        public String getDefaultTimeDurationFormatMinute()
        {
            return _defaultTimeDurationFormatMinute;
        }

        @Deprecated
        public String getDefaultTimeFormat()
        {
            return _defaultTimeFormat;
        }

        /**
         * May be null, unlike the primitive getters, which always return a value.
         */
        @Deprecated
        public DayOfWeek getFirstDayOfTheWeek()
        {
            return _firstDayOfTheWeek;
        }

        @Deprecated
        public String getGroupingSeparator()
        {
            return _groupingSeparator;
        }

        @Deprecated
        public String getListSeparator()
        {
            return _listSeparator;
        }

        @Deprecated
        public boolean getListUseSpaces()
        {
            return _listUseSpaces;
        }

        /**
         * Returns 0 when unset, the same as a real zero.
         */
        @Deprecated
        public int getLocaleCheck()
        {
            return _localeCheck;
        }

        @Deprecated
        public String getLocaleIdentifier()
        {
            return _localeIdentifier;
        }

        /**
         * Returns the object passed to setLocaleInfo, or null if none was.
         */
        public LocaleInfo getLocaleInfo()
        {
            return _localeInfo;
        }

        @Deprecated
        public String getLocaleMessage()
        {
            return _localeMessage;
        }

        @Deprecated
        public String getLocaleName()
        {
            return _localeName;
        }

        @Deprecated
        public String getNationalIdentifierAbbreviation()
        {
            return _nationalIdentifierAbbreviation;
        }

        @Deprecated
        public int getNumberDecimalPlaces()
        {
            return _numberDecimalPlaces;
        }

        @Deprecated
        public int getNumberGroupSize()
        {
            return _numberGroupSize;
        }

        @Deprecated
        public String getNumberNegativePattern()
        {
            return _numberNegativePattern;
        }

        @Deprecated
        public int getPercentDecimalPlaces()
        {
            return _percentDecimalPlaces;
        }

        @Deprecated
        public int getPercentGroupSize()
        {
            return _percentGroupSize;
        }

        @Deprecated
        public String getPercentNegativePattern()
        {
            return _percentNegativePattern;
        }

        @Deprecated
        public String getPercentPositivePattern()
        {
            return _percentPositivePattern;
        }

        @Deprecated
        public String getPercentSymbol()
        {
            return _percentSymbol;
        }

        @Deprecated
        public String getRangeSeparator()
        {
            return _rangeSeparator;
        }

        @Deprecated
        public boolean getRangeUseSpaces()
        {
            return _rangeUseSpaces;
        }

        @Deprecated
        public String getSSNFormat()
        {
            return _sSNFormat;
        }

        @Deprecated
        public boolean getShouldDisplayNationalIdentifier()
        {
            return _shouldDisplayNationalIdentifier;
        }

        /**
         * Shares the stored map with the caller, like the other format-map getters.
         */
        @Deprecated
        public HashMap<String, String> getTimeDurationFormats()
        {
            return _timeDurationFormats;
        }

        @Deprecated
        public HashMap<String, String> getTimeFormats()
        {
            return _timeFormats;
        }

        @Deprecated
        public String getTimeSeparator()
        {
            return _timeSeparator;
        }

        @Deprecated
        public boolean getUse24HourClock()
        {
            return _use24HourClock;
        }

        /**
         * Setters assign without range checks, so negative sizes or decimal places are kept as
         * given.
         */
        @Deprecated
        public void setCurrencyDecimalPlaces(int value)
        {
            _currencyDecimalPlaces = value;
        }

        @Deprecated
        public void setCurrencyGroupSize(int value)
        {
            _currencyGroupSize = value;
        }

        @Deprecated
        public void setCurrencyNegativeParenthesesPattern(String value)
        {
            _currencyNegativeParenthesesPattern = value;
        }

        @Deprecated
        public void setCurrencyNegativePattern(String value)
        {
            _currencyNegativePattern = value;
        }

        @Deprecated
        public void setCurrencyPositivePattern(String value)
        {
            _currencyPositivePattern = value;
        }

        /**
         * Any double is accepted, including zero or negative values.
         */
        @Deprecated
        public void setCurrencyRoundingFactor(double value)
        {
            _currencyRoundingFactor = value;
        }

        @Deprecated
        public void setCurrencySymbol(String value)
        {
            _currencySymbol = value;
        }

        /**
         * Keeps a reference to the given map; later changes by the caller show through
         * getDateFormats.
         */
        @Deprecated
        public void setDateFormats(HashMap<String, String> value)
        {
            _dateFormats = value;
        }

        @Deprecated
        public void setDateSeparator(String value)
        {
            _dateSeparator = value;
        }

        @Deprecated
        public void setDecimalSeparator(String value)
        {
            _decimalSeparator = value;
        }

        @Deprecated
        public void setDefaultDateFormat(String value)
        {
            _defaultDateFormat = value;
        }

        @Deprecated
        public void setDefaultTimeDurationFormatHour(String value)
        {
            _defaultTimeDurationFormatHour = value;
        }

        @Deprecated
        public void setDefaultTimeDurationFormatMinute(String value)
        {
            _defaultTimeDurationFormatMinute = value;
        }

        @Deprecated
        public void setDefaultTimeFormat(String value)
        {
            _defaultTimeFormat = value;
        }

        /**
         * Passing null clears the first day of the week back to its unset state.
         */
        @Deprecated
        public void setFirstDayOfTheWeek(DayOfWeek value)
        {
            _firstDayOfTheWeek = value;
        }

        @Deprecated
        public void setGroupingSeparator(String value)
        {
            _groupingSeparator = value;
        }

        @Deprecated
        public void setListSeparator(String value)
        {
            _listSeparator = value;
        }

        @Deprecated
        public void setListUseSpaces(boolean value)
        {
            _listUseSpaces = value;
        }

        @Deprecated
        public void setLocaleCheck(int value)
        {
            _localeCheck = value;
        }

        @Deprecated
        public void setLocaleIdentifier(String value)
        {
            _localeIdentifier = value;
        }

        /**
         * Stores the reference as given; null is accepted and returned later by getLocaleInfo.
         */
        public void setLocaleInfo(LocaleInfo value)
        {
            _localeInfo = value;
        }

        @Deprecated
        public void setLocaleMessage(String value)
        {
            _localeMessage = value;
        }

        @Deprecated
        public void setLocaleName(String value)
        {
            _localeName = value;
        }

        @Deprecated
        public void setNationalIdentifierAbbreviation(String value)
        {
            _nationalIdentifierAbbreviation = value;
        }

        @Deprecated
        public void setNumberDecimalPlaces(int value)
        {
            _numberDecimalPlaces = value;
        }

        @Deprecated
        public void setNumberGroupSize(int value)
        {
            _numberGroupSize = value;
        }

        @Deprecated
        public void setNumberNegativePattern(String value)
        {
            _numberNegativePattern = value;
        }

        @Deprecated
        public void setPercentDecimalPlaces(int value)
        {
            _percentDecimalPlaces = value;
        }

        @Deprecated
        public void setPercentGroupSize(int value)
        {
            _percentGroupSize = value;
        }

        @Deprecated
        public void setPercentNegativePattern(String value)
        {
            _percentNegativePattern = value;
        }

        @Deprecated
        public void setPercentPositivePattern(String value)
        {
            _percentPositivePattern = value;
        }

        @Deprecated
        public void setPercentSymbol(String value)
        {
            _percentSymbol = value;
        }

        @Deprecated
        public void setRangeSeparator(String value)
        {
            _rangeSeparator = value;
        }

        @Deprecated
        public void setRangeUseSpaces(boolean value)
        {
            _rangeUseSpaces = value;
        }

        @Deprecated
        public void setSSNFormat(String value)
        {
            _sSNFormat = value;
        }

        @Deprecated
        public void setShouldDisplayNationalIdentifier(boolean value)
        {
            _shouldDisplayNationalIdentifier = value;
        }

        /**
         * Stored by reference, as with the other map setters.
         */
        @Deprecated
        public void setTimeDurationFormats(HashMap<String, String> value)
        {
            _timeDurationFormats = value;
        }

        @Deprecated
        public void setTimeFormats(HashMap<String, String> value)
        {
            _timeFormats = value;
        }

        @Deprecated
        public void setTimeSeparator(String value)
        {
            _timeSeparator = value;
        }

        /**
         * Overwrites the flag; the last call wins.
         */
        @Deprecated
        public void setUse24HourClock(boolean value)
        {
            _use24HourClock = value;
        }
    }

    /**
     * Record name follows the COMMAND_NAME plus ".Request" pattern, matching the response record.
     */
    @RecordClass(name = "Epic.Mobile.I18N.GetLocaleInfo.Request")
    public static final class Request implements Serializable
    {
        /**
         * Null until setIdentifier is called.
         */
        private String _identifier;
        /**
         * False by default, so a new Request asks for the reduced setting set unless the flag is
         * turned on.
         */
        private boolean _loadAllSettings;

        public Request()
        {
        }

        /**
         * Returns exactly what setIdentifier stored, including null.
         */
        public String getIdentifier()
        {
            return _identifier;
        }

        public boolean getLoadAllSettings()
        {
            return _loadAllSettings;
        }

        /**
         * No trimming or validation; empty strings are kept as given.
         */
        public void setIdentifier(String value)
        {
            _identifier = value;
        }

        /**
         * Sets the flag read back by getLoadAllSettings.
         */
        public void setLoadAllSettings(boolean value)
        {
            _loadAllSettings = value;
        }
    }
}
