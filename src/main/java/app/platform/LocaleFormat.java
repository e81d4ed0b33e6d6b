/*
 * Captures a locale's separators, currency symbol, first day of week and the positions of day and
 * month in a date format, all once at construction. The positions come from formatting a probe
 * date and scanning the result for digits. An optional override replaces separators and first day
 * for language code MN.
 */
package app.platform;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LocaleFormat {

    private String localeTag;
    private String currencySymbol;
    private String groupingSeparator;
    private String decimalSeparator;
    private int firstDayOfWeek;
    private int monthIndex;

    private int dayIndex;

    /**
     * @param enableMnOverrides applies fixed separators and first day of week for MN locales
     */
    public LocaleFormat(Locale locale, DateFormat d, boolean enableMnOverrides) {
        // Locale.getLanguage returns a lower-case code, hence the case-insensitive compare.
        boolean useMnOverride = enableMnOverrides && locale.getLanguage().equalsIgnoreCase("MN");

        // For example, en_US becomes EN-US, and a language-only locale such as fr becomes FR.
        localeTag = locale.toString().replace("_", "-").toUpperCase();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        decimalSeparator = "" + symbols.getDecimalSeparator();
        groupingSeparator = "" + symbols.getGroupingSeparator();
        currencySymbol = symbols.getCurrencySymbol();
        firstDayOfWeek = Calendar.getInstance(locale).getFirstDayOfWeek();

        int[] indexes = getFieldOrder(d);
        monthIndex = indexes[1];
        dayIndex = indexes[0];

        // This runs after the locale-derived values, so it overwrites them; 7 is Calendar.SATURDAY
        // in the numbering getFirstDayOfWeek uses.
        if (useMnOverride) {
            decimalSeparator = ",";
            groupingSeparator = ".";
            firstDayOfWeek = 7;
        }
    }

    /**
     * Returns an array of the field order (1-based):  day, month, year
     */
    private static int[] getFieldOrder(DateFormat d) {
        // A known date whose month, day and year format as 1, 2 and 3
        Date date = new GregorianCalendar(3, 0, 2).getTime();
        // M/d/yy gives 1/2/03: month 1, day 2, year 3. dd.MM.yyyy gives 02.01.0003: day 1, month
        // 2, year 3, since zeros match no case.
        String text = d.format(date);

        int monthIndex = 0;
        int dayIndex = 0;
        int yearIndex = 0;
        int count = 1;

        // A field printed as text, such as a month name, yields no digit and keeps index 0.
        for (int i = 0; i < text.length(); i++) {
            switch(text.charAt(i)) {
                case '1':
                    monthIndex = count++;
                    break;
                case '2':
                    dayIndex = count++;
                    break;
                case '3':
                    yearIndex = count++;
                    break;
            }
        }

        return new int[] { dayIndex, monthIndex, yearIndex };
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public int getMonthIndex() {
        return monthIndex;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    /**
     * Upper-case tag with dashes:  mn_MN becomes MN-MN
     */
    public String getLocaleTag() {
        return localeTag;
    }

    public String getGroupingSeparator() { // 1,000
        return groupingSeparator;
    }

    public String getDecimalSeparator() { // 0.5
        return decimalSeparator;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

}
