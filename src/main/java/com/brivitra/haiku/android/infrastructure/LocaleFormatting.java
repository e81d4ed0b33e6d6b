/*
 * Declares the locale-dependent operations that screens rely on: formatting and parsing dates,
 * times, numbers, integers and currency, reading separators and signs, collation and sorting, and
 * flags for right-to-left text and server-side patterns. LocalizedFormatter2 implements it on top
 * of LocalizedFormatter. It takes its locale from the app configuration and uses the device's date
 * and time formats when no DateFormat is passed.
 */
package com.brivitra.haiku.android.infrastructure;

import com.brivitra.model.DayOfWeek;

import java.net.URL;
import java.text.Collator;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public interface LocaleFormatting {
    /**
     * LocalizedFormatter2 does not use pattern or timeZone here. It joins the date format output
     * and the time format output with a single space.
     */
    String formatDateTime(Date date, String pattern, String timeZone, DateFormat dateFormat, DateFormat timeFormat);

    DayOfWeek getFirstDayOfWeek();

    String formatDecimal(double val, boolean useGrouping, int digits);

    URL getBaseUrl();

	Locale getLocale();

	String getDecimalSeparator();

	String formatDate(Date dateValue, String singleValue, DateFormat dateFormat);

    String formatDateShort(Date date);

    String formatNumberWith(double val, NumberFormat formatter);

    String formatNumber(double val, boolean useGrouping);

    String formatCurrency(double val);

    double parseNumber(String s) throws ParseException;

    boolean isRightToLeft();

    boolean isLocaleSupported(Locale locale);

    String formatTime(Date date, String singleValue, DateFormat dateFormat);
    String formatDateIso(Date d);

    boolean isAlwaysShowSeconds();

    /**
     * In LocalizedFormatter2, a null formatter selects the locale's integer format.
     */
    String formatInteger(int number, NumberFormat formatter);

    String formatDateWithPattern(Date date, String pattern);

    <T extends Comparable<? super T>> void sortItems(List<T> sortableList);

    String getCurrencySymbol();

    Collator getCollator();

    String getPlusSign();

    String getMinusSign();

    boolean supportsFeature();

    /**
     * The boolean sets whether group separators are read while parsing. LocalizedFormatter2
     * rejects a null string with IllegalArgumentException.
     */
    double parseDouble(String s, boolean b) throws ParseException;

    String getGroupSeparator();

    boolean isGroupingEnabledByDefault();

    String formatDateLong(Date now);

    String getListSeparator();

    boolean isSpaceAfterListSeparator();

    String getRangeSeparator();

    /**
     * True when dates take the server's named patterns rather than the device's formats.
     */
    boolean hasCustomFormatting();

    boolean isFullI18n();
}
