/*
 * A compound view that shows one result value. The constructor inflates the subclass's layout into
 * this view and caches its child views. bind then fills them from a ResultValueCell. Subclasses
 * supply the layout and the color, icon and background for each flag. getLayoutID runs from the
 * base constructor, before subclass fields are set. A layout may omit the secondary text or the
 * reference range view, and bind checks for both.
 */
package com.brivitra.clinical.clinicalreview.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import app.clinical.reviewlist.ColorIds;
import app.clinical.reviewlist.ResultsIds;
import app.clinical.reviewlist.ResultsStrings;
import com.brivitra.clinical.clinicalreview.command.ResultValueCell;

public abstract class ResultCellView extends LinearLayout {
    private TextView valueText;
    private ImageView flagIcon;
    private TextView secondaryText;
    private TextView referenceRangeText;
    private ImageView commentIcon;
    private ImageView editIcon;
    private LinearLayout container;

    public ResultCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Builds the styled text. A default color span covers the whole text, then bold is added if
     * asked, then a flag color span is set over the same range. When checkReferenceRange is true
     * and the cell's range differs, a superscript marker is appended after those spans are placed.
     * Empty text gives an empty builder, which callers use to hide the view.
     */
    private SpannableStringBuilder buildSpannable(Context context, String text, ResultValueCell valueCell,
                                                  boolean isBold, boolean checkReferenceRange) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
        spannableBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, ColorIds.DEFAULT_TEXT_COLOR)),
                0,
                text.length(),
                0
        );

        // Apply bold if applicable.
        if (isBold) {
            spannableBuilder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    0,
                    text.length(),
                    0);
        }

        // Apply foreground color.
        int color = getFlagColor(valueCell.getFlagFromCategoryValue());
        // The color comes from the cell's category-based flag, not from the flag passed to bind's
        // icon logic, so both texts in a cell share one color.
        spannableBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, color)),
                0,
                spannableBuilder.length(),
                0
        );

        // apply super script if needed.
        if (checkReferenceRange && valueCell.referenceRangeDiffers()) {
            final SpannableString superScript = new SpannableString(
                    context.getString(ResultsStrings.REFERENCE_RANGE_MARKER));
            superScript.setSpan(
                    new SuperscriptSpan(),
                    0,
                    superScript.length(),
                    0);
            spannableBuilder.append(superScript);
        }
        return spannableBuilder;
    }

    protected abstract @LayoutRes int getLayoutID();

    @ColorRes
    protected abstract int getFlagColor(ResultValueCell.ResultFlag flag);

    @DrawableRes
    protected abstract int getFlagIcon(ResultValueCell.ResultFlag flag);

    @DrawableRes
    protected abstract int getFlagBackground(ResultValueCell.ResultFlag flag);

    private void initViews() {
        // Connect built-in layout to this layout.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the returned view is this layout itself and the lookups below
        // search its newly added children.
        View view = inflater.inflate(getLayoutID(), this, true);

        // Find views by IDs.
        this.valueText = (TextView) view.findViewById(ResultsIds.VALUE);
        this.flagIcon = (ImageView) view.findViewById(ResultsIds.FLAG_ICON);
        this.secondaryText = (TextView) view.findViewById(ResultsIds.SECONDARY_TEXT);
        this.referenceRangeText = (TextView) view.findViewById(ResultsIds.REFERENCE_RANGE);
        this.commentIcon = (ImageView) view.findViewById(ResultsIds.COMMENT_ICON);
        this.editIcon = (ImageView) view.findViewById(ResultsIds.EDIT_ICON);
        this.container = (LinearLayout) view.findViewById(ResultsIds.CONTAINER);
    }

    public final void bind(ResultValueCell valueCell, boolean isBold,
                           int maxValueWidthPx, int maxSecondaryWidthPx) {
        final ResultValueCell.ResultFlag flag = valueCell.getFlagFromCategoryValue();
        final TextView referenceRangeText = this.referenceRangeText;
        // The superscript marker is used only when the layout has no reference range view. Layouts
        // that have one show or hide that view at the end of bind instead.
        final boolean checkForReferenceRange = referenceRangeText == null;

        // A null display value becomes empty text, which hides the value view below.
        String value = valueCell.getDisplayValue() != null ? valueCell.getDisplayValue().trim(): "";
        SpannableStringBuilder valueText =  buildSpannable(getContext(), value, valueCell, isBold, checkForReferenceRange);

        // Apply value with formatting.
        this.valueText.setVisibility(TextUtils.isEmpty(valueText) ? View.GONE : View.VISIBLE);
        this.valueText.setText(valueText);
        this.valueText.setMaxWidth(maxValueWidthPx);

        // Apply flag icon if available.
        if (valueCell.getHideFlagIcon() || ResultValueCell.ResultFlag.isNone(flag)) {
            this.flagIcon.setVisibility(GONE);
            this.flagIcon.setImageResource(0);
        } else {
            this.flagIcon.setVisibility(VISIBLE);
            this.flagIcon.setImageResource(getFlagIcon(flag));
        }

        // Apply flag secondary text if applicable.
        String flagText = valueCell.getFlag().getAbbreviation() != null ? valueCell.getFlag().getAbbreviation().trim() : "";
        // Uses the same colour and weight rules as the value text. The marker goes on the value only.
        SpannableStringBuilder secondaryText =  buildSpannable(getContext(), flagText, valueCell, isBold, false);

        // The secondary text view is optional in a layout, so it is filled only when present.
        if (this.secondaryText != null) {
            if (!TextUtils.isEmpty(secondaryText)) {
                this.secondaryText.setVisibility(View.VISIBLE);
                this.secondaryText.setText(secondaryText);
                this.secondaryText.setMaxWidth(maxSecondaryWidthPx);
            } else {
                this.secondaryText.setVisibility(View.GONE);
            }
        }

        // Set Background.
        container.setBackgroundResource(getFlagBackground(flag));

        // Make reference range text visible if part of the layout, and is needed.
        if (!checkForReferenceRange) {
            // This uses the local copy, which is non-null on this branch because
            // checkForReferenceRange was false.
            referenceRangeText.setVisibility(valueCell.referenceRangeDiffers() ? VISIBLE : GONE);
        }

        // Add comment and edit icons if needed.
        commentIcon.setVisibility(valueCell.hasDisplayComment() ? VISIBLE : GONE);
        // Both icons are set on every bind, so recycled cells drop icons that belonged to an
        // earlier value.
        editIcon.setVisibility(valueCell.hasEditStatus() ? VISIBLE : GONE);
    }
}
