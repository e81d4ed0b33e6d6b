/*
 * Maps row styles, each with an integer code, to display attributes: an optional background color,
 * a text color and a bold flag. Colors are resolved from theme resources through ColorCompat and
 * the given Context, except Critical text, which uses a fixed value from ColorResources. Codes run
 * from -2 through 11 in steps of one, while Total, TitleRow, Subtotal and Historical use 32, 256,
 * 512 and 1024.
 */
package com.brivitra.haiku.android.clinicalreview.model;

import android.content.Context;

import design.branding.themes.ColorCompat;

import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.util.ValueHolder;

public enum RowStyle implements ValueHolder<Integer> {
    None(-2),
    Label(-1),
    Standard(0),
    Emphasis(1),
    Warning(2),
    Important(3),
    Comment(4),
    ImportantComment(5),
    VeryImportant(6),
    Critical(7),
    Deleted(8),
    Audit(9),
    Good(10),
    Bad(11),
    Total(32),
    TitleRow(256),
    Subtotal(512),
    Historical(1024);

    private final int _value;

    RowStyle(int value) {

        this._value = value;
    }

    /**
     * Returns a boxed color, or null for styles without a background of their own, so callers must
     * check for null before applying it. Total, Subtotal and Historical share the summary
     * background, and Critical's background uses the alert color.
     */
    public final Integer getBackgroundColor(Context context) {
        Integer result;
        switch (this) {
            case Important:
                result = ColorCompat.getColor(context, ColorRes.importantBackground);
                break;
            case VeryImportant:
                result = ColorCompat.getColor(context, ColorRes.veryImportantBackground);
                break;
            case Critical:
                result = ColorCompat.getColor(context, ColorRes.alertColor);
                break;
            case Good:
                result = ColorCompat.getColor(context, ColorRes.goodBackground);
                break;
            case Bad:
                result = ColorCompat.getColor(context, ColorRes.badBackground);
                break;
            case Total:
            case Subtotal:
            case Historical:
                result = ColorCompat.getColor(context, ColorRes.summaryBackground);
                break;
            case None:
            case Label:
            case Standard:
            case Comment:
            case ImportantComment:
            case Deleted:
            case Audit:
            case TitleRow:
            case Emphasis:
            case Warning:
            // The default shares this branch, so any constant without its own case gets no
            // background rather than an error.
            default:
                result = null;
                break;
        }

        return result;
    }

    /**
     * The switch expression lists every constant and has no default, so a new constant will not
     * compile until it gets a text color. Warning and Bad share the alert color.
     */
    public final int getTextColor(Context context) {
        return
                switch (this) {
                    case None -> ColorCompat.getColor(context, ColorRes.standardText);
                    case Label -> ColorCompat.getColor(context, ColorRes.labelText);
                    case Standard -> ColorCompat.getColor(context, ColorRes.standardText);
                    case Emphasis -> ColorCompat.getColor(context, ColorRes.emphasisText);
                    case Warning -> ColorCompat.getColor(context, ColorRes.alertColor);
                    case Important -> ColorCompat.getColor(context, ColorRes.emphasisText);
                    case Comment -> ColorCompat.getColor(context, ColorRes.standardText);
                    case ImportantComment -> ColorCompat.getColor(context, ColorRes.emphasisText);
                    case VeryImportant -> ColorCompat.getColor(context, ColorRes.emphasisText);
                    // The only text color that is not resolved through the Context.
                    case Critical -> ColorResources.criticalTextColor;
                    case Deleted -> ColorCompat.getColor(context, ColorRes.standardText);
                    case Audit -> ColorCompat.getColor(context, ColorRes.labelText);
                    case Good -> ColorCompat.getColor(context, ColorRes.goodText);
                    case Bad -> ColorCompat.getColor(context, ColorRes.alertColor);
                    case Total -> ColorCompat.getColor(context, ColorRes.emphasisText);
                    case TitleRow -> ColorCompat.getColor(context, ColorRes.standardText);
                    case Subtotal -> ColorCompat.getColor(context, ColorRes.standardText);
                    case Historical -> ColorCompat.getColor(context, ColorRes.standardText);
                };
    }

    public final boolean isBold() {
        return switch (this) {
            // Ten styles are bold. None, Label, Standard, Comment, Deleted, Audit, Subtotal and
            // Historical fall to the default and return false, so Total is bold while Subtotal is
            // not.
            case Emphasis, Warning, Important, ImportantComment, VeryImportant, Critical, Good, Bad, Total, TitleRow -> true;
            default -> false;
        };
    }

    /**
     * Boxes the stored int code, such as 1024 for Historical.
     */
    @Override
    public Integer getValue() {
        return _value;
    }

}
