/*
 * Formats lab results for display. buildResultText builds tooltip-style text for one result cell:
 * the value is coloured by its flag, bold and underlined, and indented labeled rows follow for
 * units, comment, flag, reference range, agency and status. The other static methods map a flag or
 * status to a string, icon, style or colour resource, testing abnormal before panic in each, and
 * map legacy code strings to flags. appendSpecimens writes specimen source and type either as two
 * labeled rows or, for several specimens, as a monospace table of fixed-width columns.
 */
package app.clinical.reviewlist;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.clinicalreview.command.ResultValueCell;
import com.brivitra.clinical.clinicalreview.command.Results;
import com.brivitra.clinical.clinicalreview.command.Specimen;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.TooltipStringBuilder;

import java.util.HashMap;
import java.util.Map;

public class ResultFormatter {
    public static CharSequence buildResultText(Context context, Results group, ResultValueCell cell, boolean showAllData, boolean flagAsIcon) {
        TooltipStringBuilder formatter = new TooltipStringBuilder(context);
        SpannableStringBuilder essentials = buildValueText(context, cell, flagAsIcon);
        // The title and date go first as unlabeled rows, followed by the coloured value, so the
        // indented block starts at oldLength.
        formatter.appendLabeled(null, cell.getResultComponent().getComponentTitle());
        formatter.appendLabeled(null, group.getDateToolTipDescription());
        formatter.appendEntry(null, essentials, false, TooltipStringBuilder.separator, new StyleSpan(Typeface.BOLD), new UnderlineSpan());
        // Everything appended after this point falls inside the 12-pixel LeadingMarginSpan set at
        // the end.
        int oldLength = formatter.length();
        formatter.appendResourceLabeled(ResultsStrings.unitsLabel, cell.getUnits());
        formatter.appendResourceLabeled(ResultsStrings.commentLabel, cell.getDisplayComment());
        formatter.appendResourceLabeled(ResultsStrings.flagLabel, cell.getFlag().getTitle());
        String refRange = cell.getReferenceRange();
        // A missing range, or one that just repeats the units text ignoring case, is replaced by
        // the no-reference-range string so the row is neither blank nor redundant.
        if (TextUtils.isEmpty(refRange) || refRange.equalsIgnoreCase(cell.getUnits())) {
            refRange = context.getString(ResultsStrings.noReferenceRange);
        }
        formatter.appendResourceLabeled(ResultsStrings.referenceRangeLabel, refRange);
        // showAllData picks the detailed note over the short one.
        if (cell.referenceRangeDiffers()) {
            if (showAllData) {
                formatter.appendLabeled(null, context.getString(ResultsStrings.referenceRangeDiffersDetail));
            } else {
                formatter.appendLabeled(null, context.getString(ResultsStrings.referenceRangeDiffers));
            }
        }
        formatter.appendResourceLabeled(ResultsStrings.resultAgencyLabel, cell.getResultAgency());
        // This is a string resource id, and a value of 0 or less adds no status row.
        // getStatusLabelRes likewise uses 0 to mean no label.
        int status = cell.getStatusDisplayText();
        if (status > 0) {
            formatter.appendResourceLabeled(ResultsStrings.statusLabel, context.getString(status));
        }
        // Indents only the labeled rows, from oldLength to the current end.
        formatter.setSpan(new LeadingMarginSpan.Standard(12), oldLength, formatter.length(), 0);
        return formatter;
    }

    private static SpannableStringBuilder buildValueText(Context context, ResultValueCell cell, boolean flagAsIcon) {
        SpannableStringBuilder essentials = new SpannableStringBuilder(cell.getDisplayValue());
        int flagColor;
        // flagAsIcon picks the tint colour set instead of the text colour set. Both give unflagged
        // values the normal text colour.
        if (flagAsIcon) {
            flagColor = getFlagTintColor(cell.getFlagFromCategoryValue());
        } else {
            flagColor = getFlagColor(cell.getFlagFromCategoryValue());
        }
        // The colour resource id is resolved to an actual colour through ContextCompat, and the
        // span covers the whole value.
        essentials.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, flagColor)), 0, cell.getDisplayValue().length(), 0);
        return essentials;
    }

    /**
     * The four listed statuses map to labels, and any other status returns 0, which means no
     * resource.
     */
    public static int getStatusLabelRes(ResultValueCell.ResultStatus status) {
        switch (status) {
            case Preliminary:
                return ResultsStrings.statusPreliminary;
            case Final:
                return ResultsStrings.statusFinal;
            case Corrected:
                return ResultsStrings.statusCorrected;
            case Incomplete:
                return ResultsStrings.statusIncomplete;
            default:
                return 0;
        }
    }

    @Deprecated
    public static int getFlagRes(ResultValueCell.ResultFlag flag) {
        // Same as getFlagStyleRes without highlight.
        return getFlagStyleRes(flag, false);
    }

    public static int getFlagIcon(ResultValueCell.ResultFlag flag) {
        // Abnormal is tested first, so a flag both helpers accept gets the abnormal icon.
        // Unflagged values return 0.
        if (ResultValueCell.ResultFlag.isAbnormal(flag)) {
            return IconIds.flagAbnormalIcon;
        } else if (ResultValueCell.ResultFlag.isPanic(flag)) {
            return IconIds.flagPanicIcon;
        }
        return 0;
    }

    public static int getFlagLabelRes(ResultValueCell.ResultFlag flag) {
        // A null flag becomes None because a switch on a null enum throws. The default branch then
        // returns 0.
        if (flag == null) {
            flag = ResultValueCell.ResultFlag.None;
        }
        switch (flag) {
            case HighAbnormal:
                return IconIds.flagHighAbnormalLabel;
            case LowAbnormal:
                return IconIds.flagLowAbnormalLabel;
            case Abnormal:
                return IconIds.flagAbnormalLabel;
            case Panic:
                return IconIds.flagPanicLabel;
            case HighPanic:
                return IconIds.flagHighPanicLabel;
            case LowPanic:
                return IconIds.flagLowPanicLabel;
            default:
                return 0;
        }
    }

    @Deprecated
    public static int getFlagStyleRes(ResultValueCell.ResultFlag flag, boolean highlight) {
        // highlight picks the highlighted variant for abnormal and panic. Other has one style, and
        // any remaining flag returns 0.
        if (ResultValueCell.ResultFlag.isAbnormal(flag)) {
            if (highlight) {
                return IconIds.flagAbnormalHighlighted;
            } else {
                return IconIds.flagAbnormalStyle;
            }
        } else if (ResultValueCell.ResultFlag.isPanic(flag)) {
            if (highlight) {
                return IconIds.flagPanicHighlighted;
            } else {
                return IconIds.flagPanicStyle;
            }
        } else if (flag == ResultValueCell.ResultFlag.Other) {
            return IconIds.flagOtherStyle;
        }
        return 0;
    }

    public static int getFlagColor(ResultValueCell.ResultFlag flag) {
        if (ResultValueCell.ResultFlag.isAbnormal(flag)) {
            return ColorIds.flagAbnormalText;
        }
        if (ResultValueCell.ResultFlag.isPanic(flag)) {
            return ColorIds.flagPanicText;
        }
        return ColorIds.flagNormalText;
    }

    @Deprecated
    public static int getDefaultFlagColor(ResultValueCell.ResultFlag flag) {
        // Returns the same default colour whatever the flag.
        return ColorIds.flagDefault;
    }

    /**
     * Unflagged values get the default colour rather than 0, so the result is always a usable
     * resource.
     */
    public static int getFlagBackgroundColor(ResultValueCell.ResultFlag flag) {
        if (ResultValueCell.ResultFlag.isAbnormal(flag)) {
            return ColorIds.flagAbnormalBackground;
        } else if (ResultValueCell.ResultFlag.isPanic(flag)) {
            return ColorIds.flagPanicBackground;
        } else {
            return ColorIds.flagDefault;
        }
    }

    public static int getFlagTintColor(ResultValueCell.ResultFlag flag) {
        if (ResultValueCell.ResultFlag.isAbnormal(flag)) {
            return ColorIds.flagAbnormalTint;
        } else if (ResultValueCell.ResultFlag.isPanic(flag)) {
            return ColorIds.flagPanicTint;
        } else {
            return ColorIds.flagNormalText;
        }
    }

    @Deprecated
    private static final Map<String, ResultValueCell.ResultFlag> flagsByCode = new HashMap<String, ResultValueCell.ResultFlag>() {{
        put("1", ResultValueCell.ResultFlag.Abnormal);
        put("2", ResultValueCell.ResultFlag.Panic);
        put("3", ResultValueCell.ResultFlag.Other);
    }};

    @Deprecated
    public static ResultValueCell.ResultFlag flagFromCode(String value) {
        // Null, empty or unlisted codes give None. For example, "2" gives Panic and "7" gives
        // None.
        return !TextUtils.isEmpty(value) && flagsByCode.containsKey(value) ? flagsByCode.get(value) : ResultValueCell.ResultFlag.None;
    }

    public static void appendSpecimens(Specimen[] specimens, TooltipStringBuilder formatter, Context context) {
        // A null or empty array appends nothing.
        if (specimens == null || specimens.length == 0) {
            return;
        }
        String typeString = context.getString(ResultsStrings.specimenTypeLabel);
        String sourceString = context.getString(ResultsStrings.specimenSourceLabel);
        // A single specimen is written as two labeled rows, source first, then type.
        if (specimens.length == 1) {
            formatter.appendLabeled(sourceString, specimens[0].getSpecimenSource());
            formatter.appendLabeled(typeString, specimens[0].getSpecimenType());
        } else {
            // For several specimens, a header row and one row per specimen are each made of a
            // leading space and two padded columns. All of it is monospace so the columns line up,
            // and only the header is bold.
            int oldLength = formatter.length();
            String format = String.format(" %s %s", formatSpecimenText(sourceString), formatSpecimenText(typeString));
            formatter.appendText(format);
            int headerEnd = formatter.length();
            for (Specimen specimen : specimens) {
                formatter.appendText(String.format(" %s %s", formatSpecimenText(specimen.getSpecimenSource()), formatSpecimenText(specimen.getSpecimenType())));
            }
            // The monospace span's end is inclusive, so text later appended at the end also takes
            // it.
            formatter.setSpan(new TypefaceSpan("monospace"), oldLength, formatter.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            formatter.setSpan(new StyleSpan(Typeface.BOLD), oldLength, headerEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    private static String formatSpecimenText(String text) {
        // Each column is passed to truncateAndPad with a width of 15.
        int targetWidth = 15;
        return StringUtilsKt.truncateAndPad(text, targetWidth);
    }

    // Replaces each result's flag code with the flag value that the code stands for.
    public static void normalizeFlags(Results[] items) {
        // Null arrays and null entries are skipped.
        if (items == null)
            return;

        for (Results item : items) {
            if (item == null)
                continue;

            for (ResultValueCell cell : item.getResultValueCells()) {
                // The new category keeps the title and abbreviation, but its value is the value of
                // the flag that the old value code maps to, so an unlisted code becomes None's
                // value.
                GenericCategory oldflag = cell.getFlag();
                cell.setFlag(new GenericCategory(flagFromCode(oldflag.getValue()).getValue(), oldflag.getTitle(), oldflag.getAbbreviation()));
            }
        }
    }
}
