package com.brivitra.haiku.android.chartview;

import java.text.DateFormat;
import java.util.Date;

public class DataPoint implements Comparable<DataPoint>{
	public Date date;
	public String description;
	public Float value;
	public String referenceRange;
	public String stringValue;

	/**
	 * @param value the numerical value of the data point, required
	 * @param stringValue the string representation of the data point, required
	 * @param date the date on which the data point was measured, required
	 * @param description the captial-S String description used if set.
	 * @param referenceRange a problem-inspecific range of values used to indicate abnormal values
	 */
	public DataPoint(Float value, String stringValue, Date date, String description, String referenceRange) {
		this.date = date;
		// A null or empty description falls back to the date in short date and time style for the
		// default locale, which then needs a non-null date.
		if (description == null || description.length() == 0){
			this.description = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
		}
		else{
			this.description = description;
		}
		this.value = value;
		this.referenceRange = referenceRange;
		this.stringValue = stringValue;
	}
	
	@Override
	public int compareTo(DataPoint another) {
		// Orders by date. A null date on this side compares smaller, except against another
		// null date, which compares equal; a null other point or other date compares larger.
		return (this.date == null) ? ((another != null && another.date == null) ? 0 : -1) : (another == null || another.date == null) ? 1 : this.date.compareTo(another.date);
	}
}
