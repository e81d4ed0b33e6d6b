package design.branding.themes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brivitra.android.EpicContextual;
import com.brivitra.communication.EpicSettings;

/**
 * Colours by resource id, where the id may name either a colour or a theme attribute, and the
 * user's choice of theme and decoration.
 */
public final class ColorCompat
{
    /**
     * An attribute that the theme does not set, or that is no colour, gives dark grey so that text
     * stays readable.
     */
    private static final int UNRESOLVED = Color.DKGRAY;

    private ColorCompat() {}

    public static int resolveColor(Context context, int id)
    {
        if (!"attr".equals(context.getResources().getResourceTypeName(id)))
        {
            return ContextCompat.getColor(context, id);
        }
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(id, value, true))
        {
            return UNRESOLVED;
        }
        if (value.resourceId != 0 && "color".equals(context.getResources().getResourceTypeName(value.resourceId)))
        {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : UNRESOLVED;
    }

    public static int getColor(Context context, int id)
    {
        return resolveColor(context, id);
    }

    public static int getThemeColor(Context context, int id)
    {
        return resolveColor(context, id);
    }

    public static int getThemeAttrColor(Context context, int id)
    {
        return resolveColor(context, id);
    }

    public static int getColorFromAttr(Context context, int id)
    {
        return resolveColor(context, id);
    }

    public static int resolveAttrColor(Context context, int id)
    {
        return resolveColor(context, id);
    }

    public static int getAttrColor(Context context, int id)
    {
        return resolveColor(context, id);
    }

    /**
     * Tints the drawable in place; pass a mutated drawable to keep other users of it untouched.
     */
    public static void tintDrawable(Drawable drawable, Context context, int id)
    {
        if (drawable != null)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), resolveColor(context, id));
        }
    }

    public static void applyTint(Drawable drawable, Context context, int id)
    {
        tintDrawable(drawable, context, id);
    }

    public static Theme getSelectedTheme(EpicSettings settings)
    {
        return Theme.fromSetting(settings == null ? null : settings.getSetting("Theme"));
    }

    public static Decoration getSelectedDecoration(EpicSettings settings)
    {
        return Decoration.fromSetting(settings == null ? null : settings.getSetting("Decoration"));
    }

    public static Decoration getDecoration(EpicSettings settings)
    {
        return getSelectedDecoration(settings);
    }

    private static EpicSettings settingsOf(Activity activity)
    {
        return activity instanceof EpicContextual ? ((EpicContextual) activity).getEpicSettings() : null;
    }

    /**
     * Applies the theme that the activity's user chose; called before its views are created. Rover
     * builds use the same themes.
     */
    public static void applyTheme(Activity activity, boolean rover)
    {
        activity.setTheme(getSelectedTheme(settingsOf(activity)).getThemeResId());
    }

    /**
     * Applies the chosen theme and the night mode that goes with it.
     */
    public static void applyDayNightMode(Activity activity, boolean rover)
    {
        Theme theme = getSelectedTheme(settingsOf(activity));
        AppCompatDelegate.setDefaultNightMode(theme == Theme.Dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        activity.setTheme(theme.getThemeResId());
    }
}
