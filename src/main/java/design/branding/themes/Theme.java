package design.branding.themes;

import com.brivitra.haiku.android.R;
import com.brivitra.util.ValueHolder;

/**
 * The colour themes a user can choose. The choice is kept in the "Theme" user setting as the
 * theme's value in decimal.
 */
public enum Theme implements ValueHolder<Integer>
{
    Light(0, R.string.theme_light, R.style.ThemeLight),
    Dark(1, R.string.theme_dark, R.style.ThemeDark);

    public static final Theme[] selectableThemes = values();

    private final int value;
    private final int themeNameResId;
    private final int themeResId;

    Theme(int value, int themeNameResId, int themeResId)
    {
        this.value = value;
        this.themeNameResId = themeNameResId;
        this.themeResId = themeResId;
    }

    @Override
    public Integer getValue()
    {
        return value;
    }

    public int getThemeNameResId()
    {
        return themeNameResId;
    }

    public int getThemeResId()
    {
        return themeResId;
    }

    /**
     * A missing or unknown setting gives the first theme.
     */
    static Theme fromSetting(String setting)
    {
        for (Theme theme : values())
        {
            if (String.valueOf(theme.value).equals(setting))
            {
                return theme;
            }
        }
        return Light;
    }

    public static int getThemeNameResourceId(String setting)
    {
        return fromSetting(setting).themeNameResId;
    }
}
