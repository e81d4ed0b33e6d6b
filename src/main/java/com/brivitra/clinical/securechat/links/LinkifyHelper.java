/*
 * Turns phone numbers, and optionally extensions, in a TextView into tappable spans and sends taps
 * and long presses to a PhoneNumbersFragment.PhoneLinkCallbacks. linkifyPhoneNumbers first marks
 * numbers as URLSpans, choosing the method by API level: the system text classifier on P and
 * later, a custom regex on O, and the built-in phone matcher below that. It then optionally adds
 * extension URLSpans. applyLinkSpans replaces the URLSpans with LongPressableSpans: phone spans
 * over the numbers and fallback spans over the plain text between and after them. The TextView
 * gets LongPressLinkMovementMethod only when at least one URLSpan was found.
 */
package com.brivitra.clinical.securechat.links;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.view.textclassifier.TextLinks;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyHelper {

    /**
     * Asks the system text classifier for links and keeps only those scored at least 0.99 for the
     * phone type. The builder is made from the plain string, so the text's existing spans are
     * dropped whenever the classifier returns any link, even if none passes the threshold. With a
     * null context, a missing manager or no links at all, the TextView is left as it was. Each
     * kept span's URL is the matched text itself, with no "tel:" prefix.
     */
    private static void linkifyWithTextClassifier(final TextView text, Context context) {
        if (context == null) {
            return;
        }

        TextLinks.Request request = new TextLinks.Request.Builder(text.getText()).build();
        TextClassificationManager textClassificationManager =
                    context.getSystemService(TextClassificationManager.class);

        if (textClassificationManager == null) {
            return;
        }
        TextLinks textLinks = textClassificationManager.getTextClassifier().generateLinks(request);

        Collection<TextLinks.TextLink> textLinksMap = textLinks.getLinks();
        if (textLinksMap.size() == 0) {
            return;
        }

        final String plainText = text.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(plainText);
        for(TextLinks.TextLink textLink: textLinksMap) {
            int start = textLink.getStart();
            int end = textLink.getEnd();
            // Confidence is read for the phone entity type only, whatever type the link was
            // classified as.
            float percentTrust = textLink.getConfidenceScore(TextClassifier.TYPE_PHONE);

            if (percentTrust < 0.99f) {
                // Drop it! Not confident enough
                continue;
            }

            spannableStringBuilder.setSpan(new URLSpan(plainText.substring(start, end)),
                                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        text.setText(spannableStringBuilder);
    }

    /**
     * Orders URLSpans by start offset ascending and, for equal starts, by end descending, so an
     * enclosing span comes before spans nested at its start. Example: comparing [4,19) with [4,10)
     * gives 10 - 19 = -9, which puts the longer span first.
     */
    private static class SpanOrderComparator implements Comparator<URLSpan> {
        Spannable spannable;
        public SpanOrderComparator(final Spannable spannable) {
            this.spannable = spannable;
        }

        @Override
        public int compare(URLSpan one, URLSpan two) {
            if(this.spannable.getSpanStart(one) == this.spannable.getSpanStart(two)) {
                return this.spannable.getSpanEnd(two) - this.spannable.getSpanEnd(one);
            }

            return this.spannable.getSpanStart(one) - this.spannable.getSpanStart(two);
        }
    }

    /**
     * Copies the text and swaps each URLSpan for LongPressableSpans in text order. spanEnd tracks
     * where the last accepted phone span ended. Each accepted link gets a fallback span over the
     * gap before it and a phone span over itself. Example: "Call 555-1234 now" with a link at
     * [5,13) gives fallback [0,5), phone [5,13), then the closing fallback [13,17). A span
     * starting before spanEnd is removed and not replaced, so its text stays under the earlier
     * phone span or the next fallback span.
     */
    private static void applyLinkSpans(TextView textView, PhoneNumbersFragment.PhoneLinkCallbacks callback) {
        CharSequence text = textView.getText();
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        Arrays.sort(spans, new SpanOrderComparator(spannable));

        if (spans.length > 0) {
            // The movement method is what delivers taps and long presses to the
            // LongPressableSpans; without links, the TextView's current method is left in place.
            textView.setMovementMethod(LongPressLinkMovementMethod.getInstance());
        }

        int spanEnd = 0;
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            String url = span.getURL();

            spannable.removeSpan(span);

            LongPressableSpan fallbackSpan = createFallbackSpan(callback);
            LongPressableSpan phoneSpan = createPhoneSpan(callback, url);


            // In case next phone number is inside previous one (ie "+1 888.888.8888 ext 1234"),
            // don't allow for overlapping
            if (spanEnd <= start) {
                // When the link starts exactly at spanEnd, this fallback span is empty; for
                // example, it is [0,0) for text that begins with a number.
                spannable.setSpan(fallbackSpan, spanEnd, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(phoneSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanEnd = end;
            }
        }

        // Append a space so that no span ends at the very end of the text.
        if (spanEnd == spannable.length()) {
            // This keeps the closing fallback span from being empty. With "Call 555-1234" (length
            // 13) and spanEnd 13, the text grows to length 14 and the fallback covers [13,14).
            spannable.append(" ");
        }

        int spannableLength = spannable.length();
        LongPressableSpan lastSpan = createFallbackSpan(callback);
        // Covers everything after the last phone span, or the whole text when there were no links.
        spannable.setSpan(lastSpan, spanEnd, spannableLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set text to the Spannable here.
        textView.setText(spannable);
    }

    /**
     * A tap passes the span's URL to onPhoneNumberTapped. On the Linkify paths that URL is "tel:"
     * plus digits; on the classifier path it is the raw matched text. A long press only calls
     * canHandleLongPress.
     */
    private static LongPressableSpan createPhoneSpan(final PhoneNumbersFragment.PhoneLinkCallbacks callback,
                                                     final String phoneNumber) {
        return new LongPressableSpan() {
            @Override
            public void onLongPress(View widget) {
                callback.canHandleLongPress();
            }

            @Override
            public void onClick(View widget) {
                callback.onPhoneNumberTapped(phoneNumber);
            }
        };
    }

    /**
     * This span is meant to be used as a default span covering the text outside of links,
     * so that taps on plain text are still passed on to the callback. It draws without
     * link styling.
     * @param callback the fragment's callback
     * @return A span that reports taps on plain text.
     */
    private static LongPressableSpan createFallbackSpan(final PhoneNumbersFragment.PhoneLinkCallbacks callback) {
        return new LongPressableSpan() {
            @Override
            public void onLongPress(View widget) {
                callback.canHandleLongPress();
            }

            @Override
            public void onClick(View widget) {
                callback.onTextTapped();
            }

            // An empty override stops ClickableSpan from applying the link color and underline, so
            // plain text keeps its normal look.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
    }

    public static void linkifyPhoneNumbers(final TextView view, final PhoneNumbersFragment.PhoneLinkCallbacks callback,
                                           boolean includeExtensions, int colorPrimary,
                                           Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            linkifyWithTextClassifier(view, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Group 2 is the whole number including separators. Stripping non-digits turns "+1
            // (608) 555-0100" into "16085550100", so the URL becomes "tel:16085550100"; the plus
            // sign is dropped too.
            Linkify.TransformFilter removeNonNumbersFilter = new Linkify.TransformFilter() {
                @Override
                public String transformUrl(Matcher match, String url) {
                    String number = match.group(2);
                    if (number == null) {
                        return null;
                    }

                    // These get saved as "tel:012345" so remove non-number characters
                    return number.replaceAll("[^0-9]", "");
                }
            };

            // Matches six to twenty digits, each optionally preceded by any run of dots, dashes,
            // parentheses or spaces, with an optional leading plus. The surrounding boundary
            // groups make the number group 2.
            final String numberRegex = "(\\+?([.\\-() ]*[0-9]){6,20})";
            Pattern phoneRegex = Pattern.compile("(\\b)" + numberRegex + "(\\b)");
            Linkify.addLinks(view, phoneRegex, "tel:", null, removeNonNumbersFilter);
        } else {
            Linkify.addLinks(view, Linkify.PHONE_NUMBERS);
        }

        // Phone spans keep ClickableSpan's default drawing, so they are shown in this color.
        view.setLinkTextColor(colorPrimary);

        if (includeExtensions) {
            Linkify.TransformFilter leaveOnlyExtensionFilter = new Linkify.TransformFilter() {
                @Override
                public String transformUrl(Matcher match, String url) {
                    return match.group(3);
                }
            };

            final String extPrefixRegex = "(\\b|x|ext|ext.|#)";

            final String numberRegex = "([0-9]{4,5})";
            // Matches four or five digits, case-insensitively, after x, ext, # or just a word
            // boundary. The filter keeps only group 3, the digits, so "x1234" becomes "tel:1234".
            // The bare-boundary alternative can also match four-digit runs inside a number already
            // linked above, and applyLinkSpans drops those as overlaps.
            Pattern phoneRegex = Pattern.compile("(?i)(\\b)" + extPrefixRegex + numberRegex + "(\\b)");
            Linkify.addLinks(view, phoneRegex, "tel:", null, leaveOnlyExtensionFilter);
        }

        // At this point, the TextView contains a Spanned (Spannable), so we can get the links as
        // spans, each span will hold the number (indirectly).
        applyLinkSpans(view, callback);
    }

}
