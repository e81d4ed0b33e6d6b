/*
 * Turns compact patterns such as "2A3N", each a count followed by A or N, into a format string
 * built part by part. translatePatternToFormatString scans each count-letter pair and asks the
 * subclass's formatPart for its text. RegexIdentifierPatterns builds regular expressions from that
 * text, and ResourceIdentifierPatterns builds plural-resource strings. Any failed part empties the
 * whole translation, and an empty result marks a pattern as unusable. The private constructor
 * limits subclasses to the two nested ones.
 */
package com.brivitra.haiku.android.util;

import android.content.Context;

import com.brivitra.haiku.android.R;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class IdentifierPatterns {

    private final Pattern pattern;

    private IdentifierPatterns() {
        pattern = Pattern.compile("([0-9]+)([AN])");
    }

    protected abstract String formatPart(String letterPart, int lettersPerPart);

    /**
     * True when no pattern translates to an empty string, so an empty list counts as valid. The
     * answer depends on the subclass, since a collected Context empties every resource-based
     * translation.
     */
    public final boolean areAllValid(final List<String> patterns) {
        return !SequencesKt.any(
                SequencesKt.map(
                        CollectionsKt.asSequence(patterns), this::translatePatternToFormatString),
                item -> item.equals(""));
    }

    /**
     * find skips text between matches, so "2A-3N" translates like "2A3N", and a string with no
     * match gives "". A count too large for an int fails parseInt and also gives "".
     */
    protected final String translatePatternToFormatString(String pattern) {
        StringBuilder formatBuilder = new StringBuilder();
        Matcher matcher = this.pattern.matcher(pattern);

        while (matcher.find()) {
            int letterCount = 0;
            try {
                letterCount = Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException ex) {
                return "";
            }

            String letters = matcher.group(2);
            if (!letters.equals("A") && !letters.equals("N")) {
                return "";
            }

            String part = formatPart(letters, letterCount);
            if (part == null) {
                return "";
            }

            formatBuilder.append(part);
        }

        return formatBuilder.toString();
    }

    public static final class RegexIdentifierPatterns extends IdentifierPatterns {

        private static final Map<String, String> letterClasses =
                MapsKt.mapOf(
                        TuplesKt.to("A", "[a-zA-Z]"),
                        TuplesKt.to("N", "[0-9]"));

        /**
         * Example: A with 2 gives "[a-zA-Z]{2}", so "2A3N" becomes "[a-zA-Z]{2}[0-9]{3}".
         */
        @Override
        protected String formatPart(String letterPart, int lettersPerPart) {
            String format = "%s{%s}";
            return String.format(format, Arrays.copyOf(new Object[] {letterClasses.get(letterPart),
                                                        lettersPerPart}, 2));
        }

        /**
         * Kotlin's Regex.matches requires the entire input to match, so extra characters fail. A
         * pattern that translates to "" becomes an empty regex, which matches only empty input.
         */
        public final boolean matchesAnyPattern(final String enteredIdentifier,
                List<String> patterns) {
            return SequencesKt.any(
                    SequencesKt.map(
                            CollectionsKt.asSequence(patterns), this::getRegexFromPattern),
                    regex -> regex.matches(enteredIdentifier));
        }
        
        public final Regex getRegexFromPattern(String pattern) {
            String formatString = translatePatternToFormatString(pattern);
            return new Regex(formatString);
        }
    }

    public static final class ResourceIdentifierPatterns extends IdentifierPatterns {
        /**
         * Held weakly so this helper does not keep the Context alive. Once the Context is
         * collected, formatPart returns null and every translation becomes empty.
         */
        private final WeakReference<Context> contextRef;

        public ResourceIdentifierPatterns(Context context) {
            super();
            this.contextRef = new WeakReference<>(context);
        }

        private static final Map<String, Integer> letterResourceIds =
                MapsKt.mapOf(
                        TuplesKt.to("A", R.plurals.spoken_characters_alpha),
                        TuplesKt.to("N", R.plurals.spoken_characters_digit));

        @Override
        protected String formatPart(String letterPart, int lettersPerPart) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            Integer pluralResourceId = letterResourceIds.get(letterPart);
            // The count is passed both as the plural quantity that selects the form and as its
            // format argument.
            return pluralResourceId != null
                    ? context.getResources().getQuantityString(pluralResourceId,
                    lettersPerPart, lettersPerPart) : null;

        }

        /**
         * Returns the first non-empty translation in list order, or null when every translation is
         * empty or the list is empty.
         */
        public final String firstNonEmpty(List<String> patterns) {
            String result = null;

            for (String pattern : patterns) {
                result = translatePatternToFormatString(pattern);
                if (!result.isEmpty()) {
                    return result;
                }
            }

            return null;
        }
    }
}
