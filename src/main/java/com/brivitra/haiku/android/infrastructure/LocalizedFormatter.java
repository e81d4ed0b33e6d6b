/*
 * Base for locale-specific formatters. It keeps a locale and a primary-strength collator built
 * from that locale, and supplies default separators, date patterns and feature answers that
 * subclasses may override. The date, currency and parsing methods hand the real work to the
 * five-argument formatDateTime, formatDate, formatNumber and parseDouble. Two static checks decide
 * whether an existing formatter still fits the device locale, or a context's settings and server.
 * The nested BlankLastComparator orders items by string keys using a collator.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.android.EpicApplicationContext;
import com.brivitra.communication.ClientInfo;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.webservices.WebClientInfo;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements common aspects of {@link LocaleFormatting}.
 *
 */
public abstract class LocalizedFormatter implements LocaleFormatting
{
    /**
     * Returns false for a null formatter or context; otherwise true only when the formatter
     * accepts the locale in the device's current resource configuration.
     */
    public static boolean matchesContextLocale(LocaleFormatting formatting, Context context)
    {
        if (formatting == null || context == null)
        {
            return false;
        }
        return formatting.isLocaleSupported(context.getResources().getConfiguration().locale);
    }

    /**
     * A formatter fits when its isFullI18n matches the FULL_I18N capability of the settings.
     * Without full i18n that match is enough. With full i18n, a web client's endpoint must also
     * equal the formatter's base URL, and clients of any other kind pass.
     */
    public static boolean matchesSettings(LocaleFormatting formatting, EpicApplicationContext appContext)
    {
        if (formatting == null || appContext == null)
        {
            return false;
        }

        final EpicSettings settings = appContext.getSettings();
        if (settings == null)
        {
            // Missing settings throw, unlike a null formatter or context, which only return false.
            throw new IllegalStateException("EpicSettings cannot be null in the EpicApplicationContext hierarchy.");
        }
        final boolean is18n = settings.hasCapability(HaikuCapability.FULL_I18N);
        if (is18n != formatting.isFullI18n())
        {
            return false;
        }
        if (!is18n)
        {
            return true;
        }

        final ClientInfo clientInfo = appContext.getClientInfo();
        if (clientInfo instanceof WebClientInfo)
        {
            final WebClientInfo wc = (WebClientInfo) clientInfo;
            // The endpoint is the receiver of equals, so a web client here must have a non-null
            // endpoint.
            if (!wc.getEndpoint().equals(formatting.getBaseUrl()))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * The constructor is package-private, so only classes in this package can subclass. At primary
     * strength the collator ignores case and accent differences, so for example "e", "E" and "é"
     * compare equal.
     */
    LocalizedFormatter(Locale locale)
    {
        this.locale = locale;
        this.collator = Collator.getInstance(locale);
        this.collator.setStrength(Collator.PRIMARY);
    }

    /**
     * Both variants use the date pattern M/d/yy. With seconds a time such as 14:05:09 is shown as
     * "14:05:09"; without seconds it is shown as "1405".
     */
    public String formatDateTime(java.util.Date date, boolean includeSeconds)
    {
        if (includeSeconds)
        {
            return formatDateTime(date, "M/d/yy", "HH:mm:ss", null, null);
        }
        else
        {
            return formatDateTime(date, "M/d/yy", "HHmm", null, null);
        }
    }

    /**
     * Subclasses can override this; formatDateWithPattern builds its SimpleDateFormat with the
     * locale returned here.
     */
    protected Locale getCurrentLocale()
    {
        return getLocale();
    }

    @Override
    public final Locale getLocale()
    {
        return this.locale;
    }

    @Override
    public String formatDateShort(Date date)
    {
        return formatDate(date, "HHmm", DateFormat.getDateInstance(DateFormat.SHORT));
    }

    @Override
    public final String formatCurrency(double number)
    {
        // Currency formatting is number formatting with the flag set to true.
        return formatNumber(number, true);
    }

    @Override
    public final double parseNumber(String numberStr) throws ParseException
    {
        // Parsing goes through parseDouble with the flag set to true; a ParseException from it is
        // passed on.
        return parseDouble(numberStr, true);
    }

    @Override
    public boolean supportsFeature()
    {
        // True only when every letter or digit of the SSN format is 'N'
        String value = getSSNFormat();
        // A null or empty format means the feature is not supported.
        if (TextUtils.isEmpty(value))
        {
            return false;
        }
        // Only letters and digits are checked, so separators pass and case is ignored. For example
        // "NNN-NN-NNNN" and "nnn nn" are true, while "NNN-AA" is false. Since getSSNFormat returns
        // null here, a subclass must override it for this to return true.
        for (char c : value.toCharArray())
        {
            if (Character.isLetterOrDigit(c) && Character.toUpperCase(c) != 'N')
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The national identifier's pattern, N standing for a digit; null where the locale gives none.
     */
    public String getSSNFormat()
    {
        return null;
    }

    @Override
    public String getListSeparator()
    {
        return ",";
    }

    @Override
    public boolean isSpaceAfterListSeparator()
    {
        return true;
    }

    @Override
    public String getRangeSeparator()
    {
        return "-";
    }

    @Override
    public boolean hasCustomFormatting()
    {
        return false;
    }

    @Override
    public boolean isFullI18n()
    {
        // Full i18n follows custom formatting unless overridden; matchesSettings compares this
        // value with the FULL_I18N capability.
        return hasCustomFormatting();
    }

    @Override
    public boolean isLocaleSupported(Locale otherLocale)
    {
        // Locale equality is exact, so en_US does not match en.
        return getLocale().equals(otherLocale);
    }

    @Override
    public String formatDateIso(Date date)
    {
        return formatDate(date, "dddd M/d/yy", DateFormat.getDateInstance(DateFormat.SHORT));
    }

    @Override
    public String formatDateLong(Date date)
    {
        return formatDateTime(date, false);
    }

    @Override
    public String formatDateWithPattern(Date date, String pattern)
    {
        // A new SimpleDateFormat is built on each call, so every call may use a different pattern;
        // an invalid pattern makes the constructor throw IllegalArgumentException.
        return formatDate(date, pattern, new SimpleDateFormat(pattern, getCurrentLocale()));
    }

    @Override
    public final <T extends Comparable<? super T>> void sortItems(List<T> items)
    {
        final Collator c = getCollator();
        // Sets the strength on the shared collator, which affects every other user of getCollator.
        // String items are compared with the collator; other items use their natural ordering.
        c.setStrength(Collator.PRIMARY);
        Collections.sort(items, new Comparator<T>()
        {
            @Override
            public int compare(T a, T b)
            {
                // The collator is used only when both items are Strings; otherwise natural
                // ordering applies, and a null item leads to a NullPointerException.
                return (a instanceof String && b instanceof String) ? c.compare(a, b) : a.compareTo(b);
            }
        });
    }

    @Override
    public final Collator getCollator()
    {
        return collator;
    }


    /**
     * Compares items by their sort keys using a collator. When {@link #isBlankLast()} is true,
     * blank keys sort after all non-blank ones and compare equal to each other.
     */
    public abstract static class BlankLastComparator<T> implements Comparator<T>, Serializable
    {
        private final Collator collator;

        /**
         * The collator is kept as given, so later changes to its strength affect this comparator
         * too.
         */
        public BlankLastComparator(Collator collator)
        {
            this.collator = collator;
        }

        /**
         * @return true if blank should always show after non-blank. 
         */
        public boolean isBlankLast()
        {
            return false;
        }

        /**
         * Gets the string used for comparison with other such strings.
         */
        public abstract String toSortKey(T item);

        @Override
        public int compare(T lhs, T rhs)
        {
            // Keys are worked out first so the blank checks can look at both sides.
            String lString = toSortKey(lhs);
            String rString = toSortKey(rhs);

            if (isBlankLast())
            {
                // Blankness follows StringUtilsKt.isEmptyString. Example with isBlankLast true:
                // keys "", "b" and "a" sort as "a", "b", "".
                if (StringUtilsKt.isEmptyString(lString) && StringUtilsKt.isEmptyString(rString))
                {
                    return 0; // both blank, no difference
                }
                else if (StringUtilsKt.isEmptyString(lString))
                {
                    return 1; // blank left item goes after
                }
                else if (StringUtilsKt.isEmptyString(rString))
                {
                    return -1; // blank right item goes after
                }
            }

            // Reached when isBlankLast is false or both keys are non-blank; the collator alone
            // decides the order.
            return collator.compare(toSortKey(lhs), toSortKey(rhs));
        }
    }

    /**
     * HALF_UP rounds ties away from zero: 2.5 becomes 3 and -2.5 becomes -3.
     */
    protected static final RoundingMode roundingMode = RoundingMode.HALF_UP;

    final Locale locale;
    final Collator collator;

}
