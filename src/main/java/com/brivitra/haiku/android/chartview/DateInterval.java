/*
 * Holds a date window over a data range for a chart's time axis, in one of four modes. Each mode
 * change recomputes intervalStartDate and intervalEndDate from the stored data start and end
 * through EpicDateUtils, and the constructor begins in the all-data mode. getDateLabelsArray
 * splits the window into getNumLabels dates. incrementInterval slides the window by its own length
 * in every mode except the all-data one.
 */
package com.brivitra.haiku.android.chartview;

import android.content.Context;

import com.brivitra.haiku.android.utils.EpicDateUtils;

import java.util.ArrayList;
import java.util.Date;

public class DateInterval {
	
	public static final int IntervalModeOneWeek = 1;
	public static final int IntervalModeOneMonth = 2;
	public static final int IntervalModeOneYear = 3;
	public static final int IntervalModeAll = 4;
	
	private Date dataStartDate;
	private Date dataEndDate;
	private int dateIntervalType;
	/**
	 * Public and changed in place by incrementInterval, so any holder of these Date objects sees
	 * the shift.
	 */
	public Date intervalStartDate;
	public Date intervalEndDate;
	
	public DateInterval(Date start, Date end) { //specifying start and end of interval
		dataStartDate = start;
		dataEndDate = end;
		this.setDateIntervalType(IntervalModeAll);
	}
	
	public void setDateIntervalType(int dateIntervalType) {
		this.dateIntervalType = dateIntervalType;
		setupInterval();
	}
	
	private void setupInterval() {
		// An unrecognised type matches no case and leaves both interval dates as they were.
		switch (dateIntervalType) {
		case IntervalModeOneWeek :
			intervalEndDate = EpicDateUtils.ceilDate(dataEndDate);
			intervalStartDate.setTime(intervalEndDate.getTime() + EpicDateUtils.timeIntervalFromWeeksAgo(1));
			break;
		case IntervalModeOneMonth :
			intervalEndDate = EpicDateUtils.ceilDate(dataEndDate);
			intervalStartDate = EpicDateUtils.dateWithOffset(intervalEndDate, 0, -1, 0);
			break;
		case IntervalModeOneYear : 
			// The first returned date becomes the end and the last becomes the start.
			ArrayList<Date> year = EpicDateUtils.dateListForYearsFromDate(dataEndDate, 1, 2);
			intervalEndDate = year.get(0);
			intervalStartDate = year.get(year.size() - 1);
			break;
		case IntervalModeAll :
			intervalEndDate = EpicDateUtils.ceilDate(dataEndDate);
			intervalStartDate = EpicDateUtils.floorDate(dataStartDate);
			// Moves the start earlier with dateWithOffset(-1, 0, 0) until the span in whole days
			// is a multiple of getNumLabels() - 1, which is 4, so labels fall on whole-day steps.
			// Whole days are milliseconds divided by 86,400,000, truncated. A 10-day span gives
			// remainder 2, so the start keeps moving.
			while (((intervalEndDate.getTime() - intervalStartDate.getTime()) / (1000 * 60 * 60 * 24)) % (getNumLabels() - 1) != 0) {
				intervalStartDate = EpicDateUtils.dateWithOffset(intervalStartDate, -1, 0, 0);
			}
			break;
		}
	}
	
	/**
	 * All four known modes use 5 labels; any other type returns -1.
	 */
	private int getNumLabels() {
		switch (dateIntervalType) {
		case IntervalModeOneWeek :			
		case IntervalModeOneMonth :
		case IntervalModeOneYear :
		case IntervalModeAll :
			return 5;
		}
		return -1;
	}
	
	public int getDateIntervalType() {
		return dateIntervalType;
	}
	
	public ArrayList<Date> getDateLabelsArray() {
		return EpicDateUtils.dateListForDates(intervalStartDate, intervalEndDate, getNumLabels());		
	}	
	
	public String formattedDateLabelForDate(Context context, Date date) {		
		return EpicDateUtils.calendarLabelFromDate(context, date);
	}
	
	/**Moves the date interval up or down, returns wether it ended up actually moving or not.
	 * 
	 */
	public boolean incrementInterval(boolean upDirection) {
		boolean changed;
		// The all-data window never moves and reports false.
		if (dateIntervalType == IntervalModeAll) {
			changed = false;
		} else {
			// The step is the current span, so a 30-day window moves exactly 30 days: later when
			// upDirection is true, earlier otherwise.
			long increment = intervalEndDate.getTime() - intervalStartDate.getTime();
			if (!upDirection) increment *= -1;
			intervalStartDate.setTime(intervalStartDate.getTime() + increment);
			intervalEndDate.setTime(intervalEndDate.getTime() + increment);
			changed = true;
		}
		
		return changed;
	}
	
}
