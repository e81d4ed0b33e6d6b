/*
 * Builds a caret-separated summary of the device locale, which User appends to the device info it
 * sends at login. currentLocale returns a shared instance and creates an empty one on first use.
 * refreshInformation replaces that instance with a newly filled one, so loginInformation stays
 * null until refreshInformation has run.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.format.DateFormat;

import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LocaleInfo {
    private static LocaleInfo singleton = null;

    public String loginInformation;
    public int monthPosition = -1;
    public int dayPosition = -1;

    public String localeIndentifier = "";

    private LocaleInfo() {

    }

    public static LocaleInfo currentLocale() {
        if (singleton == null)
            singleton = new LocaleInfo();

        return singleton;
    }

    /**
     * Fills a new instance and installs it as the shared one. The instance this is called on is
     * left unchanged, so read the values through currentLocale afterwards.
     */
    public void refreshInformation(Context context) {
        singleton = new LocaleInfo();

        Locale defaultLocale = Locale.getDefault();
        // For example, the locale en_US becomes en-US.
        String locIden = defaultLocale.toString().replace("_", "-");
        singleton.localeIndentifier = locIden;

        DecimalFormatSymbols dfSymbols = new DecimalFormatSymbols();

        char decSep = dfSymbols.getDecimalSeparator();
        char grpSep = dfSymbols.getGroupingSeparator();
        String currSymb = dfSymbols.getCurrencySymbol();

        Calendar defaultCalendar = Calendar.getInstance();
        int firstDayOfWeek = defaultCalendar.getFirstDayOfWeek();

        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateFormat(context);
        String dateFormat = sdf.toLocalizedPattern();

        // The order of the first M, d and y in the short date pattern gives positions 1 to 3. For
        // M/d/yyyy, M comes first and d comes before y, so month is 1 and day is 2. For
        // dd.MM.yyyy, M is in the middle and d comes before y, so month is 2 and day is 1. If any
        // of the three letters is absent, both positions stay -1.
        int mloc = dateFormat.indexOf('M');
        int dloc = dateFormat.indexOf('d');
        int yloc = dateFormat.indexOf('y');

        if (mloc != -1 && dloc != -1 && yloc != -1) {
            if (mloc < dloc && mloc < yloc) {
                singleton.monthPosition = 1;
                if (dloc < yloc)
                    singleton.dayPosition = 2;
                else
                    singleton.dayPosition = 3;
            } else if (mloc > dloc && mloc > yloc) {
                singleton.monthPosition = 3;
                if (dloc < yloc)
                    singleton.dayPosition = 1;
                else
                    singleton.dayPosition = 2;
            } else {
                singleton.monthPosition = 2;
                if (dloc < yloc)
                    singleton.dayPosition = 1;
                else
                    singleton.dayPosition = 3;
            }
        }

        // In debuggable builds, the "mn" language overrides the decimal and
        // grouping separators and the first day of the week
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

            if (defaultLocale.getLanguage().equalsIgnoreCase("mn")) {
                decSep = ',';
                grpSep = '.';
                // The same scale that getFirstDayOfWeek returns.
                firstDayOfWeek = Calendar.SATURDAY;
            }
        }

        // The fields are, in order: locale identifier, decimal separator, grouping separator,
        // currency symbol, first weekday as a Calendar constant, then the day position before the
        // month position. For example: en-US^.^,^$^1^2^1.
        singleton.loginInformation = String.format("%s^%c^%c^%s^%d^%d^%d", locIden, decSep, grpSep, currSymb, firstDayOfWeek, singleton.dayPosition,
                singleton.monthPosition);
    }
}
