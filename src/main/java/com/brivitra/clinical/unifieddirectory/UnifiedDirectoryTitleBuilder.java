package com.brivitra.clinical.unifieddirectory;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.AllergyLocalizer;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.ArrayList;

/**
 * Helper class for setting up the title block for a result row in the Unified Directory.  After calling
 * {@link #build()}, the line properties can be reused and modified freely for future results.
 */
public class UnifiedDirectoryTitleBuilder {

    /**
     * Specialized ArrayList for use in localizing the title block; blank lines are skipped
     */
    private static class LocalizedLineList extends ArrayList<String> {
        private LocaleFormatting localizer;

        LocalizedLineList(LocaleFormatting localizer) {
            this.localizer = localizer;
        }

        @Override
        public boolean add(String s) {
            // Blank entries are dropped and reported as not added, so they never reach the
            // localizer.
            if (StringUtilsKt.isBlankText(s, true))
                return false;

            return super.add(s);
        }

        public String localize() {
            return new AllergyLocalizer(localizer).getLocalization(this);
        }
    }

    private String lineOne = "";
    private String lineTwo = "";
    private String lineThree = "";
    private String primaryText = "";
    private String fallbackText = "";

    private LocaleFormatting localizer = null;
    private EpicSettings settings;

    public UnifiedDirectoryTitleBuilder(LocaleFormatting localizer, EpicSettings settings) {
        this.localizer = localizer;
        this.settings = settings;
    }

    private boolean hasChatDifferentiators() {
        // Missing settings count as having no chat differentiators.
        if (settings == null)
            return false;

        return settings.hasCapability(HaikuCapability.UC_CHAT_DIFFERENTIATORS);
    }


    /**
     * Create the localized string from the current line properties
     */
    public String build() {
        // Without a localizer the title is always empty, even when fallbackText is set.
        if (localizer == null) {
            return "";
        }

        LocalizedLineList lineList = new LocalizedLineList(localizer);

        // With chat differentiators only primaryText is shown; otherwise the lines are added in
        // the order two, one, three.
        if (hasChatDifferentiators()) {
            lineList.add(primaryText);
        } else {
            lineList.add(lineTwo);
            lineList.add(lineOne);
            lineList.add(lineThree);
        }

        // fallbackText leads only when it is non-blank and primaryText is empty; e.g. "Cardiology"
        // with localized "Pager" gives "Cardiology - Pager", and a blank localization gives just
        // "Cardiology".
        if (!StringUtilsKt.isBlankText(fallbackText, false) && StringUtilsKt.isEmptyString(primaryText)) {
            String localizedString = lineList.localize();

            if (StringUtilsKt.isBlankText(localizedString, false)) {
                return fallbackText;
            } else {
                return fallbackText + " - " + localizedString;
            }
        }

        return lineList.localize();
    }

    /**
     * Set the primary text
     */
    public UnifiedDirectoryTitleBuilder setPrimaryText(String m) {
        primaryText = m;
        return this;
    }

    public UnifiedDirectoryTitleBuilder setFallbackText(String m) {
        fallbackText = m;
        return this;
    }

    /**
     * Set the first line
     */
    public UnifiedDirectoryTitleBuilder setLineOne(String s) {
        lineOne = s;
        return this;
    }

    /**
     * Set the second line
     */
    public UnifiedDirectoryTitleBuilder setLineTwo(String s) {
        lineTwo = s;
        return this;
    }

    /**
     * Set the third line
     */
    public UnifiedDirectoryTitleBuilder setLineThree(String s) {
        lineThree = s;
        return this;
    }
}
