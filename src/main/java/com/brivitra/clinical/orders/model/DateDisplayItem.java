package com.brivitra.clinical.orders.model;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A display item for date information
 *
 */
@RecordClass(name="Epic.Mobile.OrderEntry.DateDisplayItem")
public class DateDisplayItem implements Serializable {
    private Date _date;
        
    private Date _earliestDate;
    
    private Date _latestDate;
    
    /**
     * Not interpreted here; it is 0 until set.
     */
    private int _dateType;
    
    /**
     * Converts a date to a calendar in the given time zone.
     * 
     * @param date date to convert
     * @param timeZoneId time zone ID, or empty for the default time zone
     * @return calendar, or null if the date is null
     */
    @RecordProperty(local=true)
    public static Calendar getCalendarDate(Date date, String timeZoneId) {
        // A null date gives null, not a calendar.
        if (date == null) {
            return null;
        }
        
        // Starts in the device's default time zone and locale. The zone is replaced only when a
        // non-empty ID is given.
        Calendar cal = Calendar.getInstance();
        
        if (!TextUtils.isEmpty(timeZoneId)) {
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise; it does not
            // throw.
            cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        
        // The instant is the same in any zone; the zone only affects the field values the caller
        // reads.
        cal.setTime(date);
        
        return cal;
    }
    
    public Date getDate() {
        return _date;
    }
    
    public int getDateType() {
        return _dateType;
    }

    public Date getEarliestDate() {
        return _earliestDate;
    }

    public Date getLatestDate() {
        return _latestDate;
    }

    public void setDate(Date date) {
        _date = date;
    }
    
    public void setDateType(int dateType) {
        _dateType = dateType;
    }

    public void setEarliestDate(Date earliestDate) {
        _earliestDate = earliestDate;
    }

    public void setLatestDate(Date latestDate) {
        _latestDate = latestDate;
    }
}
