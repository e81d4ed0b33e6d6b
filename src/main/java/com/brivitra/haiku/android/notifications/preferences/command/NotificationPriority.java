/*
 * Lists notification priority levels, each pairing a string value returned by getValue with a
 * string resource id that toString(Context) turns into localized display text. LowDeprecated and
 * NormalDeprecated reuse the titles of Low and Normal but carry different values, so display text
 * alone cannot tell those pairs apart.
 */
package com.brivitra.haiku.android.notifications.preferences.command;

import android.content.Context;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.util.ValueHolder;

public enum NotificationPriority implements ValueHolder<String>
{
    Low("50", StringIds.notification_priority_low),
    Normal("100", StringIds.notification_priority_normal),
    Abnormal("150", StringIds.notification_priority_abnormal),
    Important("200", StringIds.notification_priority_important),
    VeryImportant("300", StringIds.notification_priority_very_important),
    Critical("400", StringIds.notification_priority_critical),
    /**
     * These entries keep short numeric values; the first two share titles with newer entries,
     * while HighDeprecated has a title of its own.
     */
    LowDeprecated("1", StringIds.notification_priority_low),
    NormalDeprecated("2", StringIds.notification_priority_normal),
    HighDeprecated("3", StringIds.notification_priority_high);


    private String _value;
    private int _titleStringResource;

    NotificationPriority(String value, int titleStringResource)
    {
        _value = value;
        _titleStringResource = titleStringResource;
    }

    @Override
    public String toString() {
        // Wraps the constant name, for example NotI18N(Low), marking it as non-localized text;
        // toString(Context) gives the user-facing title.
        return "NotI18N("+super.toString()+")";
    }

    @Override
    public String getValue() {
        return _value;
    }

    /**
     * Get the display string for this enum.
     * @param context Current context
     * @return Display string
     */
    public String toString(Context context)
    {
        return context.getString(_titleStringResource);
    }
}
