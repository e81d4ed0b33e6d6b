package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.CalendarDay;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response holding the calendar days. The array is null when the reply leaves it unset.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadChargeCalendar.Response")
public final class LoadChargeCalendar$Response implements Serializable {
	private CalendarDay[] _calendarDays;

	public CalendarDay[] getCalendarDays() {
		return _calendarDays;
	}

	public void setCalendarDays(CalendarDay[] _calendarDays) {
		this._calendarDays = _calendarDays;
	}
}
