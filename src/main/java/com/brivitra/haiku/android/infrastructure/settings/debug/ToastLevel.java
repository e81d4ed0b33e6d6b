package com.brivitra.haiku.android.infrastructure.settings.debug;

/**
 * How much BCMA state is shown in debug toasts; stored in the preferences as the string form of
 * its value.
 */
public enum ToastLevel
{
    None(0),
    OnSaveAdmins(1),
    OnChange(2);

    private final int value;

    ToastLevel(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
