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
    Normal(0, 0, BpaColors.i, BpaColors.j, BpaColors.j),
    Important(1, BpaDrawables.m, BpaColors.e, BpaColors.e, BpaColors.f),
    VeryImportant(2, BpaDrawables.s, BpaColors.o, BpaColors.o, BpaColors.p),
    Critical(3, BpaDrawables.j, BpaColors.a, BpaColors.a, BpaColors.b),
    /**
     * Values are not contiguous; 19 to 21 and 114 are matched exactly.
     */
    Suggestion(19, BpaDrawables.q, BpaColors.k, BpaColors.n, BpaColors.n),
    SuggestionLowPriority(20, BpaDrawables.r, BpaColors.l, BpaColors.m, BpaColors.m),
    KeySuggestion(21, BpaDrawables.n, BpaColors.g, BpaColors.g, BpaColors.h),
    HelpTip(114, BpaDrawables.l, BpaColors.c, BpaColors.d, BpaColors.d),
    /**
     * Looking up -1 also yields Default.
     */
    Default(-1, BpaDrawables.m, BpaColors.e, BpaColors.e, BpaColors.f); //Default uses the same resources as the Important alert.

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
