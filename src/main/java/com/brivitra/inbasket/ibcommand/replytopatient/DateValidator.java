package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class DateValidator
{
    // True if firstDate falls on an earlier day than secondDate, or if either date is null.
    public static boolean isBeforeDay(Date firstDate, Date secondDate)
    {
        if(secondDate == null)
            return true;

        if(firstDate == null)
            return true;

        // cal1 holds secondDate and cal2 holds firstDate. Clearing the time means only the day is
        // compared. For example, 17:00 and 09:00 on the same day give false.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(secondDate);
        DateUtil.clearTime(cal1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(firstDate);
        DateUtil.clearTime(cal2);

        int res = cal2.compareTo(cal1);
        if(res < 0) // firstDate is on an earlier day than secondDate
            return true;
        else
            return false;
    }
}
