package app.ui.theme;

import com.brivitra.util.ValueHolder;

/**
 * The colour themes of the "Theme" user setting, by the decimal value the setting holds.
 */
public enum Theme implements ValueHolder<Integer>
{
    Classic(0),
    Blue(1),
    Purple(2),
    Teal(3);

    private final int value;

    Theme(int value)
    {
        this.value = value;
    }

    @Override
    public Integer getValue()
    {
        return value;
    }
}
