/*
 * Formats dates, times and numbers, and parses numbers, from a server-supplied LocaleInfo rather
 * than from the device locale. Each constructor ends in the LocaleInfo one, which derives the Java
 * Locale passed to the superclass plus a separate formatting locale used for date and time names.
 * Number formatting and parsing build a fresh DecimalFormat per call from the locale info's
 * negative pattern, group size, decimal places and separator characters. The instance travels
 * between Android components as a Parcelable holding only the URL and the LocaleInfo, and can also
 * become a Serializable Settings object that rebuilds it.
 */
package com.brivitra.haiku.android.infrastructure;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.haiku.android.infrastructure.command.GetLocaleInfo;
import com.brivitra.haiku.android.infrastructure.model.LocaleInfo;
import com.brivitra.model.DayOfWeek;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CacheLocalizer extends LocalizedFormatter implements LocaleFormatting, Parcelable {

    /**
     * Rebuilds an instance by reading the URL and then the LocaleInfo; this order must match
     * writeToParcel, or the casts fail.
     */
    public static final Parcelable.Creator<CacheLocalizer> CREATOR = new Parcelable.Creator<CacheLocalizer>() {

        @Override
        public CacheLocalizer createFromParcel(final Parcel source) {
            final URL url = (URL) source.readSerializable();
            final LocaleInfo localeInfo = (LocaleInfo) source.readSerializable();
            return new CacheLocalizer(url, localeInfo);
        }

        @Override
        public CacheLocalizer[] newArray(final int size) {
            return new CacheLocalizer[size];
        }
    };
    /**
     * Maps a lowercase server identifier to the identifier used for the Java Locale and for
     * isLocaleSupported; lookups are exact and case-sensitive, so "EN-AU" gets no alias.
     */
    private static final Map<String, String> LOCALE_ALIASES = new HashMap<>();

    static {
        LOCALE_ALIASES.put("en-au", "en-gb");
        LOCALE_ALIASES.put("en-sg", "en-gb");
        LOCALE_ALIASES.put("en-ae", "en-us");
        LOCALE_ALIASES.put("zz-epic", "mn-be");
    }

    private final LocaleInfo localeInfo;
    private final URL url;
    private final Map<String, String> dateFormats;
    private final Map<String, String> timeFormats;
    private final Map<String, String> timeDurationFormats;
    private final Locale locale2;
    private final String localeIdentifier;

    public CacheLocalizer(final CacheLocalizer.Settings settings) {
        // Settings made by toSettings carry a null serverLocale, so the stored LocaleInfo is used
        // as is; a non-null response is converted field by field instead.
        this(settings.url, settings.serverLocale == null ? settings.localeInfo : toLocaleInfo(settings.serverLocale));
    }

    public CacheLocalizer(final URL baseUrl, final GetLocaleInfo.Response localeInfo) {
        // Uses the LocaleInfo embedded in the response when present, otherwise builds one from the
        // response's flat fields.
        this(baseUrl, (localeInfo.getLocaleInfo() != null ? localeInfo.getLocaleInfo() : toLocaleInfo(localeInfo)));
    }

    public CacheLocalizer(final URL baseUrl, final LocaleInfo localeInfo) {
        // The identifier must be non-null, since toLocale splits it; it is also kept for
        // isLocaleSupported.
        super(toLocale(localeInfo.getLocaleIdentifier()));

        this.localeInfo = localeInfo;
        this.url = baseUrl;

        //create unmodifiable collections
        this.dateFormats = Collections.unmodifiableMap(localeInfo.getDateFormats());
        this.timeFormats = Collections.unmodifiableMap(localeInfo.getTimeFormats());
        this.timeDurationFormats = Collections.unmodifiableMap(localeInfo.getTimeDurationFormats());
        this.localeIdentifier = localeInfo.getLocaleIdentifier();

        // For this one identifier, dates and times use nl-NL names and rules while the superclass
        // locale still comes from its alias; any other identifier formats with the superclass
        // locale.
        if ((this.localeIdentifier != null) && this.localeIdentifier.equalsIgnoreCase("zz-epic")) {
            this.locale2 = toLocale("nl-NL");
        } else {
            this.locale2 = this.locale;
        }
    }

    /**
     * Copies the response's identifier, date, time, number, currency, percent, list, range,
     * duration, national identifier and week settings into a new LocaleInfo, so both response
     * shapes feed the same constructor.
     */
    public static LocaleInfo toLocaleInfo(final GetLocaleInfo.Response localeInfo) {
        final LocaleInfo info = new LocaleInfo();
        info.setLocaleIdentifier(localeInfo.getLocaleIdentifier());
        info.setDateFormats(localeInfo.getDateFormats());
        info.setTimeFormats(localeInfo.getTimeFormats());
        info.setDateSeparator(localeInfo.getDateSeparator());
        info.setTimeSeparator(localeInfo.getTimeSeparator());
        info.setUse24HourClock(localeInfo.getUse24HourClock());

        info.setDecimalSeparator(localeInfo.getDecimalSeparator());
        info.setGroupingSeparator(localeInfo.getGroupingSeparator());
        info.setCurrencySymbol(localeInfo.getCurrencySymbol());
        info.setPercentSymbol(localeInfo.getPercentSymbol());
        info.setNumberDecimalPlaces(localeInfo.getNumberDecimalPlaces());
        info.setNumberGroupSize(localeInfo.getNumberGroupSize());
        info.setNumberNegativePattern(localeInfo.getNumberNegativePattern());

        info.setCurrencyDecimalPlaces(localeInfo.getCurrencyDecimalPlaces());
        info.setCurrencyGroupSize(localeInfo.getCurrencyGroupSize());
        info.setCurrencyPositivePattern(localeInfo.getCurrencyPositivePattern());
        info.setCurrencyNegativePattern(localeInfo.getCurrencyNegativePattern());
        info.setCurrencyNegativeParenthesesPattern(localeInfo.getCurrencyNegativeParenthesesPattern());
        info.setCurrencyRoundingFactor(localeInfo.getCurrencyRoundingFactor());

        info.setPercentDecimalPlaces(localeInfo.getPercentDecimalPlaces());
        info.setPercentGroupSize(localeInfo.getPercentGroupSize());
        info.setPercentNegativePattern(localeInfo.getPercentNegativePattern());
        info.setPercentPositivePattern(localeInfo.getPercentPositivePattern());

        info.setListSeparator(localeInfo.getListSeparator());
        info.setListUseSpaces(localeInfo.getListUseSpaces());
        info.setRangeSeparator(localeInfo.getRangeSeparator());
        info.setRangeUseSpaces(localeInfo.getRangeUseSpaces());

        info.setDefaultDateFormat(localeInfo.getDefaultDateFormat());
        info.setDefaultTimeFormat(localeInfo.getDefaultTimeFormat());

        info.setTimeDurationFormats(localeInfo.getTimeDurationFormats());
        info.setDefaultTimeDurationFormatHour(localeInfo.getDefaultTimeDurationFormatHour());
        info.setDefaultTimeDurationFormatMinute(localeInfo.getDefaultTimeDurationFormatMinute());

        info.setLocaleCheck(localeInfo.getLocaleCheck());
        info.setLocaleMessage(localeInfo.getLocaleMessage());

        info.setSSNFormat(localeInfo.getSSNFormat());
        info.setLocaleName(localeInfo.getLocaleName());
        info.setShouldDisplayNationalIdentifier(localeInfo.getShouldDisplayNationalIdentifier());
        info.setNationalIdentifierAbbreviation(localeInfo.getNationalIdentifierAbbreviation());
        info.setFirstDayOfTheWeek(localeInfo.getFirstDayOfTheWeek());

        return info;
    }

    @SuppressWarnings("QuestionableName")
    private static Locale toLocale(final String localeIdentifier) {
        // Example: "en-au" becomes "en-gb" and then Locale("en", "gb"); "fr" has one part and
        // becomes Locale("fr"); a value with three parts is passed whole as the language.
        final String alias = LOCALE_ALIASES.containsKey(localeIdentifier)
                ? LOCALE_ALIASES.get(localeIdentifier)
                : localeIdentifier;
        final String[] locale_split = alias.split("-");
        return (locale_split.length == 2) ? (new Locale(locale_split[0], locale_split[1])) : (new Locale(alias));
    }

    @Override
    public String formatDateTime(
            final Date value,
            final String datePatternKey,
            final String timePatternKey,
            final DateFormat utcDateFormat,
            final DateFormat utcTimeFormat) {
        // Joins the two results with a single space; each half looks up its pattern in its own map
        // and takes its time zone from its own format argument.
        return formatDate(value, datePatternKey, utcDateFormat) + ' ' + formatTime(value, timePatternKey, utcTimeFormat);
    }

    @Override
    public DayOfWeek getFirstDayOfWeek() {
        return localeInfo.getFirstDayOfTheWeek();
    }

    @Override
    public String formatDecimal(
            final double value,
            final boolean grouping,
            final int maximumFractionDigits) {
        // Unlike formatNumber, the caller picks the fraction digits and rounding is always
        // HALF_UP.
        return formatNumberWithMode(value, grouping, RoundingMode.HALF_UP, maximumFractionDigits);
    }

    @Override
    protected Locale getCurrentLocale() {
        // Returns the formatting locale chosen in the constructor, which differs from the
        // superclass locale only for the special identifier.
        return this.locale2;
    }

    public String getLocaleName() {
        return this.localeInfo.getLocaleName();
    }

    public final Settings toSettings() {
        // Passes a null server response so the Settings constructor reuses this LocaleInfo.
        return new Settings(null, localeInfo, url);
    }

    @Override
    public URL getBaseUrl() {
        return this.url;
    }

    @Override
    public String getDecimalSeparator() {
        return this.localeInfo.getDecimalSeparator();
    }

    @Override
    public String formatDate(final Date value, final String pattern, final DateFormat utcDateFormat) {
        // The key must be present in dateFormats; a missing key gives a null pattern, which
        // SimpleDateFormat rejects with a NullPointerException.
        final SimpleDateFormat utcDate = new SimpleDateFormat(this.dateFormats.get(pattern), this.getCurrentLocale());

        if (utcDateFormat != null) {
            // Only the time zone is taken from the given format; when it is null the new format
            // keeps the default time zone.
            utcDate.setTimeZone(utcDateFormat.getTimeZone());
        }
        return utcDate.format(value);
    }

    @Override
    public String formatNumberWith(final double value, final NumberFormat utcNumberFormatWithGrouping) {
        // Grouping is always on and the fraction digits come from the locale info's number decimal
        // places.
        return formatNumberWithMode(value, true, LocalizedFormatter.roundingMode, this.localeInfo.getNumberDecimalPlaces());
    }

    @Override
    public String formatNumber(final double value, final boolean grouped) {
        return formatNumberWithMode(value, grouped, LocalizedFormatter.roundingMode, this.localeInfo.getNumberDecimalPlaces());
    }

    public boolean uses24HourClock() {
        return this.localeInfo.getUse24HourClock();
    }

    @Override
    public boolean isLocaleSupported(final Locale locale) {

        final String localeLang = locale.getLanguage();
        final String localeCountry = locale.getCountry();

        // The identifier must contain a hyphen; it is split at the first one, so "en-au" gives
        // language "en" and country "au", and any further hyphens stay in the country part.
        final String serverLocaleLang = this.localeIdentifier.substring(0, this.localeIdentifier.indexOf('-'));
        final String serverLocaleCountry = this.localeIdentifier.substring(this.localeIdentifier.indexOf('-') + 1,
                this.localeIdentifier.length());

        // Example: identifier "en-au" matches the device locale en_AU because both parts compare
        // case-insensitively.
        if (localeLang.equalsIgnoreCase(serverLocaleLang) && localeCountry.equalsIgnoreCase(serverLocaleCountry)) {
            return true;
        }

        // Let's check for locale aliases
        final String alias = CacheLocalizer.LOCALE_ALIASES.get(this.localeIdentifier);

        // Example: identifier "en-au" has alias "en-gb", so a device locale en_GB also counts as
        // supported.
        return (alias != null) && alias.equalsIgnoreCase(localeLang + "-" + localeCountry);
    }

    @Override
    public String formatTime(final Date value, final String pattern, final DateFormat utcDateFormat) {
        final SimpleDateFormat utcDate = new SimpleDateFormat(this.timeFormats.get(pattern), this.getCurrentLocale());
        if (utcDateFormat != null) {
            utcDate.setTimeZone(utcDateFormat.getTimeZone());
        }
        return utcDate.format(value);
    }

    @Override
    public String formatInteger(final int value, final NumberFormat utcNumberFormatWithGrouping) {
        // The int widens to double and goes through the same locale-driven path as other numbers.
        return formatNumberWith(value, utcNumberFormatWithGrouping);
    }

    @Override
    public String getSSNFormat() {
        return this.localeInfo.getSSNFormat();
    }

    public String getNationalIdentifierAbbreviation() {
        return this.localeInfo.getNationalIdentifierAbbreviation();
    }

    @Override
    public String getRangeSeparator() {
        return this.localeInfo.getRangeSeparator();
    }

    @Override
    public double parseDouble(final String value, final boolean grouping) throws ParseException {

        if (value == null) {
            throw new IllegalArgumentException("The value must not be null");
        }

        // we don't have to round the value as this parser accepts any double number
        final DecimalFormat parser = new DecimalFormat("#;" + localeInfo.getNumberNegativePattern());
        parser.setGroupingUsed(grouping);
        parser.setGroupingSize(this.localeInfo.getNumberGroupSize());
        parser.setMaximumFractionDigits(this.localeInfo.getNumberDecimalPlaces());
        parser.setRoundingMode(RoundingMode.HALF_UP);

        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Only the first character of each separator string is used, so both strings must be
        // non-empty; the other symbols come from the default locale's DecimalFormatSymbols.
        symbols.setDecimalSeparator(localeInfo.getDecimalSeparator().charAt(0));
        symbols.setGroupingSeparator(localeInfo.getGroupingSeparator().charAt(0));
        parser.setDecimalFormatSymbols(symbols);

        // Parsing with a ParsePosition reports how far it got instead of throwing, which lets the
        // checks below reject partial input.
        final ParsePosition pp = new ParsePosition(0);
        final Number parsedValue = parser.parse(value, pp);

        // Index 0 means nothing was parsed, as for an empty string; an index short of the length
        // means trailing text, so with "." as decimal separator "12.5x" stops at 4 and is
        // rejected.
        if (pp.getIndex() == 0) {
            throw new ParseException("Unparseable number: \"" + value + "\"", pp.getErrorIndex());
        } else if (pp.getIndex() < value.length()) {
            throw new ParseException("The string is not a valid number", pp.getErrorIndex());
        } else {
            return parsedValue.doubleValue();
        }
    }

    private String formatNumberWithMode(
            final double value,
            final boolean grouping,
            final RoundingMode roundingMode,
            final int maximumFractionDigits) {
        // valueOf goes through the double's shortest decimal string, so 2.675 is treated as
        // exactly 2.675 and rounds HALF_UP to 2.68 with two digits, while its binary value lies
        // just below and would give 2.67; NaN and infinite values throw NumberFormatException
        // here.
        final BigDecimal bd = BigDecimal.valueOf(value);

        // "#0" keeps at least one integer digit, so 0.5 prints as "0.5" rather than ".5".
        final DecimalFormat df = new DecimalFormat("#0;" + localeInfo.getNumberNegativePattern());
        df.setGroupingUsed(grouping);
        df.setGroupingSize(this.localeInfo.getNumberGroupSize());
        df.setMaximumFractionDigits(maximumFractionDigits);
        df.setRoundingMode(roundingMode);

        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(this.localeInfo.getDecimalSeparator().charAt(0));
        symbols.setGroupingSeparator(this.localeInfo.getGroupingSeparator().charAt(0));
        df.setDecimalFormatSymbols(symbols);

        return df.format(bd);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes the URL first and the LocaleInfo second, the order CREATOR reads them back in.
        dest.writeSerializable(this.url);
        dest.writeSerializable(this.localeInfo);
    }

    @Override
    public String getListSeparator() {
        return this.localeInfo.getListSeparator();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public boolean hasCustomFormatting() {
        return true;
    }

    @Override
    public boolean isSpaceAfterListSeparator() {
        return this.localeInfo.getListUseSpaces();
    }

    @Override
    public boolean isRightToLeft() {
        return false;
    }

    @Override
    public boolean isAlwaysShowSeconds() {
        return false;
    }

    @Override
    public String getCurrencySymbol() {
        return this.localeInfo.getCurrencySymbol();
    }

    @Override
    public String getPlusSign() {
        return null;
    }

    @Override
    public String getMinusSign() {
        return "-";
    }

    @Override
    public String getGroupSeparator() {
        return this.localeInfo.getGroupingSeparator();
    }

    @Override
    public boolean isGroupingEnabledByDefault() {
        return true;
    }

    /**
     * Serializable snapshot for rebuilding an instance through the Settings constructor; its
     * constructor is private, so instances come from toSettings, which leaves serverLocale null.
     */
    public static class Settings implements Serializable {

        private final GetLocaleInfo.Response serverLocale;
        private final URL url;
        private final LocaleInfo localeInfo;

        private Settings(final GetLocaleInfo.Response serverLocale, final LocaleInfo localeInfo, final URL url) {
            this.serverLocale = serverLocale;
            this.url = url;
            this.localeInfo = localeInfo;
        }
    }

}
