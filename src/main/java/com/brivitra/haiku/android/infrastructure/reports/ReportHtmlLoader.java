/*
 * Rewrites a report's raw HTML for display on the device, on a background task, then hands the
 * result to a callback. prepareHtml swaps the image-warning and error placeholders, or their fixed
 * English texts, for localized strings, lowercases the stylesheet name, adds a scroll handler to
 * the scrolling div and hides the review button. It returns null when the report has no raw HTML.
 */
package com.brivitra.haiku.android.infrastructure.reports;

import android.content.Context;
import android.os.AsyncTask;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.command.ReportData;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.StringUtilsKt;

public class ReportHtmlLoader {

    private final ReportData reportData;

    public ReportHtmlLoader(ReportData reportData) {
        this.reportData = reportData;
    }

    protected String prepareHtml(final Context context) {
        final Context appContext = context.getApplicationContext();
        String rawHtml = reportData.getRawHtmlData();
        if (rawHtml == null) {
            return null;
        }

        StringBuilder html = new StringBuilder(rawHtml);
        String warningTitle = appContext.getString(StringIds.imageWarningTitle);
        String warningMessage = appContext.getString(StringIds.imageWarningMessage);
        // When RoverCheck reports true, only the warning body uses a different string; the title
        // stays the same.
        if (RoverCheck.isRover()) {
            warningMessage = appContext.getString(StringIds.imageWarningMessageRover);
        }
        String errorMessage = appContext.getString(StringIds.reportErrorMessage);

        String stylesheetName = "CEDoc.css";
        // Rewrites stylesheet references to lowercase, for example CEDoc.css becomes cedoc.css.
        StringUtilsKt.replaceAll(html, stylesheetName, stylesheetName.toLowerCase(), -1);

        // The bracketed marker takes precedence; only when it is absent is the fixed-text warning
        // searched for, and then both the heading and the sentence must be present before either
        // is replaced.
        int placeholderStart = html.indexOf("[IMAGEWARNING]");
        if (placeholderStart != -1) {
            StringUtilsKt.replaceAll(html, "[IMAGEWARNING]", String.format("<br><b style='color:red; font-size:12pt!important;'><center>%s</center>%s</b><br>", warningTitle, warningMessage), placeholderStart);
        } else {
            String warning = "<center>WARNING:</center>";
            String prefix = "There are attached images that are not available from Haiku. Please view this report in Hyperspace to see any attached images.";
            int warningStart = html.indexOf(warning);
            int prefixStart = html.indexOf(prefix);
            if (warningStart != -1 && prefixStart != -1) {
                StringUtilsKt.replaceAll(html, warning, String.format("<center>%s</center>", warningTitle), warningStart);
                // The prefix is searched for again instead of reusing prefixStart because the
                // heading replacement just made can change the text length and shift later
                // positions.
                StringUtilsKt.replaceAll(html, prefix, warningMessage, html.indexOf(prefix));
            }
        }

        placeholderStart = html.indexOf("[RTFERROR]");
        if (placeholderStart != -1) {
            StringUtilsKt.replaceAll(html, "[RTFERROR]", String.format("<center><h3 style=\"color:red\">%s</h3></center>", errorMessage), placeholderStart);
        } else {
            String placeholder = "An error occurred while trying to retrieve the requested information.";
            placeholderStart = html.indexOf(placeholder);
            if (placeholderStart != -1) {
                StringUtilsKt.replaceAll(html, placeholder, errorMessage, placeholderStart);
            }
        }

        // Adds an inline handler so that scrolling the container calls onRTFDivScrolled in the
        // page.
        StringUtilsKt.replaceAll(html, "<div class=\"scrollDiv\"", "<div class=\"scrollDiv\" onScroll=\"onRTFDivScrolled()\"", -1);

        // Remove floating review button
        placeholderStart = html.indexOf("bigReviewButton");
        if (placeholderStart != -1) {
            // The replacement closes the class value and appends a style, so
            // class="bigReviewButton" becomes class="bigReviewButtonNone" style="display: none;",
            // with the original closing quote ending the style.
            StringUtilsKt.replaceAll(html, "bigReviewButton", "bigReviewButtonNone\" style=\"display: none;\"", -1);
        }

        return html.toString();
    }

    public void loadHtmlAsync(final Context context, final HtmlLoadCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread; onPostExecute then passes the result, which may be
                // null, to the callback on the main thread.
                return prepareHtml(context);
            }

            @Override
            protected void onPostExecute(String html) {
                callback.onHtmlLoaded(html);
            }
        }.execute();
    }

    public interface HtmlLoadCallback {
        void onHtmlLoaded(String modifiedHtml);
    }
}
