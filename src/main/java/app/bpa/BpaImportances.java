package app.bpa;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

/**
 * Maps server importance values to icon and color resources. Lookup is by value, not ordinal, and
 * unknown values give Default.
 */
public enum BpaImportances
    implements ValueHolder<Integer>
{
    /**
     * Icon 0 is not a valid resource ID, so Normal has no icon.
     */
    Normal(0, 0, BpaColors.normalBackground, BpaColors.normalStripe, BpaColors.normalStripe),
    Important(1, BpaDrawables.iconImportant, BpaColors.importantBackground, BpaColors.importantBackground, BpaColors.importantText),
    VeryImportant(2, BpaDrawables.iconVeryImportant, BpaColors.veryImportantBackground, BpaColors.veryImportantBackground, BpaColors.veryImportantText),
    Critical(3, BpaDrawables.iconCritical, BpaColors.criticalBackground, BpaColors.criticalBackground, BpaColors.criticalText),
    /**
     * Values are not contiguous; 19 to 21 and 114 are matched exactly.
     */
    Suggestion(19, BpaDrawables.iconSuggestion, BpaColors.suggestionBackground, BpaColors.suggestionStripe, BpaColors.suggestionStripe),
    SuggestionLowPriority(20, BpaDrawables.iconSuggestionMinor, BpaColors.suggestionLowPriorityBackground, BpaColors.suggestionLowPriorityStripe, BpaColors.suggestionLowPriorityStripe),
    KeySuggestion(21, BpaDrawables.iconKeySuggestion, BpaColors.keySuggestionBackground, BpaColors.keySuggestionBackground, BpaColors.keySuggestionText),
    HelpTip(114, BpaDrawables.iconHelpTip, BpaColors.helpTipBackground, BpaColors.helpTipStripe, BpaColors.helpTipStripe),
    /**
     * Looking up -1 also yields Default.
     */
    Default(-1, BpaDrawables.iconImportant, BpaColors.importantBackground, BpaColors.importantBackground, BpaColors.importantText); //Default uses the same resources as the Important alert.

    private final int _value;
    private final int _iconID;
    private final int _backgroundColor;
    private final int _stripeColor;
    private final int _textColor;

    /**
     * Stores resource IDs; colors are resolved per context on each call.
     */
    BpaImportances(int value, int icon, int backgroundColor, int stripeColor, int textColor)
    {
        this._value = value;
        this._iconID = icon;
        this._backgroundColor = backgroundColor;
        this._stripeColor = stripeColor;
        this._textColor = textColor;
    }

    /**
     * searches through enum values to find matching alert importance
     * @param value        alert importance value provided from BPA data object
     * @return             matching alert importance value from the enum, or Default
     */
    public static BpaImportances getBPAImportance(int value)
    {
        return EnumUtil.findByValueOrDefault(BpaImportances.class, value, Default);
    }

    /**
     * returns background color associated with the given enum value
     * @param context context used to resolve the color
     * @return resolved color value
     */
    public int getBackgroundColorFromContext(Context context)
    {
        return ContextCompat.getColor(context, this._backgroundColor);
    }

    /**
     * returns icon resource associated with the given enum value
     * @return id of icon resource
     */
    public int getIconResource()
    {
        return _iconID;
    }

    /**
     * returns stripe color associated with the given enum value
     * @param context context used to resolve the color
     * @return resolved color value
     */
    public int getStripeColorFromContext(Context context)
    {
        return ContextCompat.getColor(context, this._stripeColor);
    }

    /**
     * returns the text color associated with this value
     * @param context context used to resolve the color
     * @return resolved color value
     */
    public int getTextColorFromContext(Context context)
    {
        return ContextCompat.getColor(context, this._textColor);
    }

    @Override
    public Integer getValue()
    {
        return this._value;
    }
}
