/*
 * Holds the request and response records of the load charge calendar command, named for the
 * serializer by their RecordClass annotations. A Request bounds the calendar by a start Date and
 * an end Date for one patient, with a mode and an initial-load flag; the Response returns an array
 * of CalendarDay.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.CalendarDay;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.LoadChargeCalendar command.
 */
public final class LoadChargeCalendar {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadChargeCalendar.Request")
	public static final class Request implements Serializable {
		/**
		 * Nothing here checks the two dates against each other; whatever order the caller sets is
		 * held as given.
		 */
		private Date _endDate;
		private boolean _initialLoad;
		private int _mode;
		private String _patientDAT;
		private String _patientID;
		private Date _startDate;

		public Date getEndDate() {
			return _endDate;
		}

		public boolean getInitialLoad() {
			return _initialLoad;
		}

		public int getMode() {
			return _mode;
		}

		public String getPatientDAT() {
			return _patientDAT;
		}

		public String getPatientID() {
			return _patientID;
		}

		public Date getStartDate() {
			return _startDate;
		}

		/**
		 * Stores the caller's Date object itself, so changing that Date after this call also
		 * changes the request; setStartDate does the same.
		 */
		public void setEndDate(Date _endDate) {
			this._endDate = _endDate;
		}

		public void setInitialLoad(boolean _initialLoad) {
			this._initialLoad = _initialLoad;
		}

		public void setMode(int _mode) {
			this._mode = _mode;
		}

		public void setPatientDAT(String _patientDAT) {
			this._patientDAT = _patientDAT;
		}

		public void setPatientID(String _patientID) {
			this._patientID = _patientID;
		}

		public void setStartDate(Date _startDate) {
			this._startDate = _startDate;
		}
	}

	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadChargeCalendar.Response")
	public static final class Response implements Serializable {
		private CalendarDay[] _calendarDays;

		public CalendarDay[] getCalendarDays() {
			return _calendarDays;
		}

		public void setCalendarDays(CalendarDay[] _calendarDays) {
			this._calendarDays = _calendarDays;
		}
	}
}
