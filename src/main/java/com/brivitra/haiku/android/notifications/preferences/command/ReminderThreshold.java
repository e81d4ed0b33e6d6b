/*
 * Lists reminder lead times, each holding an integer returned by getValue and shown through a
 * localized format string. toArray builds the display strings in declaration order, so a position
 * in that array lines up with getTimeIndex.
 */
package com.brivitra.haiku.android.notifications.preferences.command;

import android.content.Context;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.util.ValueHolder;

public enum ReminderThreshold implements ValueHolder<Integer>
{

    five( 5 ),
    ten( 10 ),
    fifteen( 15 ),
    twenty( 20 ),
    thirty( 30 ),
    sixty( 60 );

    private int _reminderTime;

    ReminderThreshold(int reminderTime)
    {
        _reminderTime = reminderTime;
    }

    /**
     * Builds the display strings of all thresholds, in declaration order.
     * @param context Current context
     * @return display strings array
     */
    public static String[] toArray(Context context)
    {
        String[] _reminderThresholdArray = new String[values().length];
        int _i = 0;

        for( ReminderThreshold _reminderThreshold : ReminderThreshold.values())
        {
            _reminderThresholdArray[_i] = _reminderThreshold.toString(context);
            _i++;
        }

        return _reminderThresholdArray;
    }

    /**
     * Scans the constants for the first with an equal value; the values are distinct, so this is
     * the ordinal, for example fifteen gives 2.
     */
    public int getTimeIndex() {
        for (int i = 0; i < values().length; i++) {
            // getValue returns an Integer that is unboxed for the comparison with the int field,
            // so numbers are compared, not references.
            if (values()[i].getValue() == _reminderTime) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Integer getValue()
    {
        return _reminderTime;
    }

    public String toString(Context context)
    {
        // The format string receives the stored time as its single argument; for example thirty
        // passes 30.
        return String.format(context.getString(StringIds.reminder_threshold_format),_reminderTime);
    }
}
